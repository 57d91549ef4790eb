package com.rentarix.aihu.module.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.stubserver.StubServer;


/** Shared steps of the workbench tests: log in to the home screen, tap a service tile, read what the server stored. */
final class WbTestSupport {

    private WbTestSupport() {}

    /** Logs in with a seeded doctor and returns the home screen (its first tab is the workbench). */
    static Activity home(String phone) throws Exception {
        ShellTestSupport.start();
        return ShellTestSupport.loginToLauncher(phone);
    }

    static WorkbenchFrg workbench(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFrg) return (WorkbenchFrg) f;
        }
        throw new AssertionError("no workbench tab");
    }

    /** The stored service menu with this code, once the menus have been synced. */
    static AuthenMenu menu(String code) {
        for (AuthenMenu m : UserAuthenSQLManager.getInstance().queryWorkBenchMenu()) {
            if (code.equals(m.getMenuCode())) return m;
        }
        return null;
    }

    /** Taps the tile of this menu the way the tile pager does: a LinearLayout tagged with the menu. */
    static void tap(WorkbenchFrg frg, String code) {
        LinearLayout tile = new LinearLayout(frg.getActivity());
        tile.setTag(menu(code));
        frg.onClick(tile);
    }

    /** Taps the shown tile of this menu, paging the tile pager to it. */
    static void tapShown(WorkbenchFrg frg, String code) {
        android.support.v4.view.ViewPager pager = frg.getView().findViewById(com.rentarix.aihu.R.id.work_bench_service_viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            ShellTestSupport.waitFor(200, () -> false);
            android.view.View tile = find(pager, code);
            if (tile != null) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no shown tile " + code);
    }

    private static android.view.View find(android.view.View v, String code) {
        if (v.isShown() && v.getWidth() > 0 && v.getTag() instanceof AuthenMenu && code.equals(((AuthenMenu) v.getTag()).getMenuCode())) return v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), code);
            if (f != null) return f;
        }
        return null;
    }

    /** The next started screen of this class, within 5 s. */
    static Intent started(Class<? extends Activity> cls) {
        return ShellTestSupport.started(cls, 5000);
    }

    /** Whether the app opens an implicit intent for this url within 5 s. */
    static boolean opened(String url) {
        return ShellTestSupport.waitFor(5000, () -> {
            Intent i;
            while ((i = com.rentarix.aihu.TestSupport.nextStarted()) != null) {
                if (url.equals(i.getDataString())) return true;
            }
            return false;
        });
    }

    /** Opens the screen that the app's implicit intent for this url (within 5 s) resolves to, as the phone does. */
    static Activity openedScreen(String url) throws Exception {
        Intent[] found = new Intent[1];
        org.junit.Assert.assertTrue(url, ShellTestSupport.waitFor(5000, () -> {
            while ((found[0] = com.rentarix.aihu.TestSupport.nextStarted()) != null) {
                if (url.equals(found[0].getDataString())) return true;
            }
            return false;
        }));
        android.content.pm.ResolveInfo ri = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(found[0], 0);
        return com.rentarix.aihu.TestSupport.launch(new Intent(found[0]).setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
    }

    static boolean hasRow(StubServer server, String collection, String field, String value) {
        return com.rentarix.aihu.module.login.ShellTestSupport.serverHas(server, collection, field, value);
    }
}
