package com.elrobex.dscq.sft.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.HttpManager;
import okhttp3.OkHttpClient;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {
    private SearchActivity search;
    private LRecyclerView list;

    @Before
    public void openSearch() {
        signedInAsAgent1();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = search.findViewById(R.id.lv_search);
        pause();
    }

    private void typeAndEnter(String text) {
        EditText field = search.findViewById(R.id.et_search);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field); // Robolectric keeps the activity's focus apart from the window's
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private int rows() {
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void matchesArePagedEightAtATimeAndOpenTheirDetail() throws Exception {
        typeAndEnter("花园");
        OkHttpClient client = HttpManager.getInstance().client;
        waitFor(() -> rows() == 8 && client.dispatcher().runningCallsCount() == 0);
        loadMore(list);
        waitFor(() -> rows() == 9);
        pause();
        loadMore(list);
        waitFor(() -> footer(list).contains("我是有底线的"));

        list.refresh();
        waitFor(() -> rows() == 8);
        pause();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("projectId"));

        search.findViewById(R.id.tv_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNextPageGoneMeanwhileKeepsTheRowsAndSaysNoMore() throws Exception {
        typeAndEnter("花园");
        waitFor(() -> rows() == 8);
        serverBackUpWithout(Arrays.asList("p9"));
        loadMore(list);
        waitFor(() -> footer(list).contains("我是有底线的"));
        assertEquals(8, rows());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_view_state).getVisibility());
    }

    @Test
    public void emptyTextAsksForInputAndNoMatchShowsNoResult() throws Exception {
        typeAndEnter("   ");
        assertEquals(string(R.string.search), ShadowToast.getTextOfLatestToast());

        typeAndEnter("不存在");
        ImageButton empty = search.findViewById(R.id.page_iv_empty);
        waitFor(empty::isShown);
        assertEquals(R.drawable.no_result, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheErrorStateAndRefreshSearchesAgain() throws Exception {
        serverDown();
        typeAndEnter("花园");
        waitFor(() -> search.findViewById(R.id.page_iv_error).isShown());
        search.onLoadMore(); // as the list's pull-up does: no page is known yet
        serverBackUp();
        search.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows() == 8);
    }
}
