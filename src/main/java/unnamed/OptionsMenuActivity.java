/*
 * An activity whose options menu lists the titles in items. After items change,
 * invalidateOptionsMenu (DispatchRunnable 2) has the menu built again from them.
 */
package unnamed;

import android.app.Activity;
import android.view.Menu;

import java.util.ArrayList;

public final class OptionsMenuActivity extends Activity {
    public final ArrayList<String> items = new ArrayList<>();

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        for (String item : this.items) {
            menu.add(item);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
