package com.elrobex.dscq.sft.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.fragment.MoreFragment;
import app.fragment.SubjectFragment;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.service.PhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    @Test
    public void tabsAreMadeOnceThenHiddenAndShown() throws Exception {
        signedInAsAgent1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(PhoneService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(string(R.string.Permission_denied), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.main_tab_more).performClick();
        home.findViewById(R.id.main_tab_sub).performClick();
        home.findViewById(R.id.main_tab_more).performClick();
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        Fragment subject = fragments.get(0);
        Fragment more = fragments.get(1);
        assertTrue(subject instanceof SubjectFragment);
        assertTrue(more instanceof MoreFragment);
        assertTrue(subject.isHidden());
        assertTrue(!more.isHidden());
        assertTrue(home.findViewById(R.id.main_tab_more).isSelected());

        home.findViewById(R.id.main_tab_sub).performClick();
        waitFor(() -> more.isHidden());
        assertTrue(!subject.isHidden());
        assertSame(subject, home.getSupportFragmentManager().getFragments().get(0));
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void firstBackPressOnlyWarns() {
        signedInAsAgent1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(string(R.string.leave), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
    }
}
