/*
 * Loads a member's profile images through a Loader and holds them for the attached screen. attach
 * sets the listener and the starting list, onCreateLoader builds an
 * AsyncFeedbackableProfileImageLoader, onLoadFinished replaces the list contents and notifies the
 * listener, and detach destroys the loader. getPrimaryImages and getSecondaryImages filter the
 * current list on demand.
 */
package profileimage2;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.image.AsyncFeedbackableProfileImageLoader;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.api.entity.PagedResult;

public class ProfileImageListLoaderHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<PagedResult<MixiFeedbackableProfileImage>> {

    /**
     * Stored as BaseActivity but called as ImagesListener, so the object given to attach must be
     * both.
     */
    private BaseActivity listener;

    private ArrayList<MixiFeedbackableProfileImage> images;

    public final ArrayList<MixiFeedbackableProfileImage> getImages() {
        return images;
    }

    /**
     * Returns a new list of the public images on each call, or null while no list exists; an image
     * can also appear in getSecondaryImages.
     */
    public final ArrayList<MixiFeedbackableProfileImage> getPrimaryImages() {
        if (images == null) {
            return null;
        }
        ArrayList<MixiFeedbackableProfileImage> primaryImages = new ArrayList<MixiFeedbackableProfileImage>();
        for (MixiFeedbackableProfileImage image : images) {
            if (image.isPublic()) {
                primaryImages.add(image);
            }
        }
        return primaryImages;
    }

    public final ArrayList<MixiFeedbackableProfileImage> getSecondaryImages() {
        if (images == null) {
            return null;
        }
        ArrayList<MixiFeedbackableProfileImage> secondaryImages = new ArrayList<MixiFeedbackableProfileImage>();
        for (MixiFeedbackableProfileImage image : images) {
            if (image.isShareable()) {
                secondaryImages.add(image);
            }
        }
        return secondaryImages;
    }

    /**
     * ローダーとアクティビティをアタッチします.
     *
     * @param images            既に取得済みのイメージ
     * @param imagesLoadAdapter {@link ImagesListener}
     */
    public void attach(ArrayList<MixiFeedbackableProfileImage> images, ImagesListener imagesLoadAdapter) {
        // A listener that is not a BaseActivity throws ClassCastException here. The list is kept
        // by reference, so onLoadFinished later clears and refills the caller's own list.
        this.listener = (BaseActivity) imagesLoadAdapter;
        this.images = images;
    }

    /**
     * ローダーとアクティビティをデタッチします.
     *
     * @param loaderManager loaderManager
     */
    public void detach(LoaderManager loaderManager) {
        // Only the listener is cleared; the images stay available after detach.
        loaderManager.destroyLoader(R.id.profile_images_loader_id);
        this.listener = null;
    }

    @Override
    public Loader<PagedResult<MixiFeedbackableProfileImage>> onCreateLoader(int id, Bundle args) {
        if (args != null && args.getString("memberId") != null) {
            // memberId arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException; without it the loader is built with no member id.
            return new AsyncFeedbackableProfileImageLoader(getActivity().getApplicationContext(), Integer.valueOf(args.getString("memberId")));
        } else {
            return new AsyncFeedbackableProfileImageLoader(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onLoadFinished(Loader<PagedResult<MixiFeedbackableProfileImage>> loader, PagedResult<MixiFeedbackableProfileImage> data) {
        PagedResult<MixiFeedbackableProfileImage> result = data;
        // A null result leaves the images untouched, but the listener is still notified with null.
        if (result != null) {
            if (images == null) {
                images = new ArrayList<MixiFeedbackableProfileImage>();
            }
            images.clear();
            images.addAll(result.source);
        }
        if (listener != null) {
            ((ImagesListener) listener).onImagesLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<PagedResult<MixiFeedbackableProfileImage>> loader) {
    }

    /**
     * プロフィール画像リストのローダーコールバッククラス.
     */
    public interface ImagesListener {

        /**
         * プロフィール画像リストが取得された時に呼ばれるメソッド.
         *
         * @param loaderResult loaderResult
         */
        void onImagesLoaded(PagedResult<MixiFeedbackableProfileImage> loaderResult);
    }
}
