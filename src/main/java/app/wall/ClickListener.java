package app.wall;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiWallEntry;

/**
 * Opens the menu of one wall entry under the tapped view. The picked item goes to the handler,
 * which says whether it consumed it.
 */
final class ClickListener implements View.OnClickListener {

    interface MenuItemHandler {
        boolean onMenuItemSelected(Menu menu, MenuItem item);
    }

    private final MixiWallEntry entry;
    private final MenuItemHandler handler;

    ClickListener(MixiWallEntry entry, MenuItemHandler handler) {
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenu().add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.delete);
        popupMenu.setOnMenuItemClickListener(item -> handler.onMenuItemSelected(popupMenu.getMenu(), item));
        popupMenu.show();
    }
}
