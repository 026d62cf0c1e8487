/*
 * Holds the list of introduction relations for the relation edit screen and runs three loaders
 * through a LoaderManager to list, add and delete relations. restoreState must run first, because
 * it supplies the loader manager, the activity and the snackbar view, and it restores the list
 * from the view model; saveState stores the list back only when it is set. A list result replaces
 * the held list and goes to the activity. A successful add restarts the list loader to fetch
 * again. A successful delete removes the relation from the held list and sends the updated list to
 * the activity. Add and delete outcomes are shown as snackbar messages.
 */
package jp.oblato.android.profile.helper;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.loader2.SwitchableApiLoader;
import app.content.PageFactory;
import introductionloader.RelationAddLoader;
import introductionloader.RelationListLoader;
import jp.oblato.android.R;
import jp.oblato.android.app.IntroductionRelationEditActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.MixiMemberIntroduction.Relation;
import app.api.loader.LoaderResult;
import loaderutil.LoaderResultUtils;
import app.introduction.RelationsViewModel;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class RelationEditHelper extends ContextHelper
{
    public interface RelationEditCallbacks
    {
    }

    /**
     * Null means no list is held yet, which makes loadRelations start a fetch.
     */
    private ArrayList<MixiMemberIntroduction.Relation> relations = null;
    private LoaderManager loaderManager;
    private IntroductionRelationEditActivity activity;
    private View view;

    private final class RelationListLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<Relation>>>
    {

        @Override
        public Loader<LoaderResult<ArrayList<Relation>>> onCreateLoader(int id, Bundle args)
        {
            return new RelationListLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<ArrayList<Relation>>> loader,
                LoaderResult<ArrayList<Relation>> result)
        {
            // The activity is told even when no list came back, with the result's exception, so it
            // can show the failure.
            ArrayList<Relation> resultRelations = LoaderResultUtils.restartAndGetResult(loader, loaderManager, result);
            if (resultRelations != null)
            {
                setRelations(resultRelations);
            }

            if (activity != null)
            {
                activity.onRelationsLoaded(result.getException(), resultRelations);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<ArrayList<Relation>>> loader)
        {
        }
    }

    private final class RelationAddCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>
    {

        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }

            // The key must match the one addRelation uses to build the args bundle.
            String relationName = args.getString("relation_name");
            return new RelationAddLoader(getContext(), relationName, args);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result)
        {
            Boolean passedResult = LoaderResultUtils.restartAndGetResult(loader, loaderManager, result);
            // Any other outcome, including a missing value, shows the failure message.
            if ((passedResult != null) && (result.getData()))
            {
                // Goes through restartLoader, because initLoader would reuse the finished list
                // loader rather than fetch again.
                reloadRelations();
                showMessage(R.string.relation_added);
            }
            else
            {
                showMessage(R.string.relation_failed_to_add);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
        {
        }
    }

    private final class RelationDeleteCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>
    {

        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }

            Relation relation = (Relation)args.getParcelable("relation");
            return new SwitchableApiLoader(getContext(), relation.getId(), args);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result)
        {
            // The loader is destroyed first, so the next deleteRelation creates a new loader with
            // its own args instead of reusing this one.
            loaderManager.destroyLoader(loader.getId());

            // The deleted relation is read back from the result's extras under the key
            // deleteRelation stored it with.
            Relation relation = result.getExtras().getParcelable("relation");
            // A null value counts as failure, as well as false.
            if ((result.getData() != null) && (result.getData()))
            {
                ArrayList<Relation> relations = getRelations();
                int foundIndex = -1;
                if (relations != null)
                {
                    // indexOf matches by equals; if nothing matches, the list is left as it was,
                    // yet the activity is still notified and the success message is still shown.
                    foundIndex = relations.indexOf(relation);
                }
                if (foundIndex >= 0)
                {
                    relations.remove(foundIndex);
                }
                if (activity != null)
                {
                    activity.onRelationsLoaded(result.getException(), getRelations());
                }
                showMessage(R.string.relation_deleted);
            }
            else
            {
                showMessage(R.string.relation_failed_to_delete);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
        {
        }
    }

    public ArrayList<MixiMemberIntroduction.Relation> getRelations()
    {
        return relations;
    }

    public void setRelations(ArrayList<Relation> relations)
    {
        this.relations = relations;
    }

    public void loadRelations()
    {
        // The list loader starts when no list is held, or reattaches when one is registered. Add
        // and delete reattach only when already registered, since their onCreateLoader throws on
        // the null args passed here, while initLoader reuses an existing loader without calling
        // onCreateLoader.
        if ((loaderManager.getLoader(R.id.profile_relations_list_loader) != null) || (relations == null))
        {
            loaderManager.initLoader(R.id.profile_relations_list_loader, null, new RelationListLoaderCallbacks());
        }

        if (loaderManager.getLoader(R.id.profile_relations_delete_loader) != null)
        {
            loaderManager.initLoader(R.id.profile_relations_delete_loader, null, new RelationDeleteCallbacks());
        }

        if (loaderManager.getLoader(R.id.profile_relations_add_loader) != null)
        {
            loaderManager.initLoader(R.id.profile_relations_add_loader, null, new RelationAddCallbacks());
        }
    }

    public void reloadRelations()
    {
        loaderManager.restartLoader(R.id.profile_relations_list_loader, null, new RelationListLoaderCallbacks());
    }

    public void deleteRelation(Relation relation)
    {
        Bundle args = new Bundle();
        args.putParcelable("relation", relation);
        // If a delete loader is still registered under this id, initLoader reuses it and these
        // args are ignored.
        loaderManager.initLoader(R.id.profile_relations_delete_loader, args, new RelationDeleteCallbacks());
    }

    public void addRelation(String relationName)
    {
        Bundle args = PageFactory.bundleOf("relation_name", relationName);
        loaderManager.initLoader(R.id.profile_relations_add_loader, args, new RelationAddCallbacks());
    }

    private void showMessage(int messageId)
    {
        // Without a view from restoreState, no message is shown.
        if (view != null)
        {
            Snackbar.make(view, this.view.getResources().getText(messageId),Snackbar.LENGTH_LONG).show();
        }
    }

    public void saveState(RelationsViewModel model)
    {
        if (relations != null)
        {
            model.setRelations(relations);
        }
    }

    public void restoreState(
            RelationsViewModel viewModel,
            LoaderManager loaderManager,
            IntroductionRelationEditActivity activity,
            View view)
    {
        this.loaderManager = loaderManager;
        this.activity = activity;
        this.view = view;
        // The view model may hold no list, which leaves relations null and makes the next
        // loadRelations fetch one.
        this.relations = viewModel.getRelations().getValue();
    }
}
