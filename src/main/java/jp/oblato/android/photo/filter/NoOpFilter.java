package jp.oblato.android.photo.filter;

/**
 * 変更をしないフィルタ
 */
public class NoOpFilter extends ImageFilter {

    @Override
    protected final void applyFilter(int[] pixels, int width, int height) {
    }

}
