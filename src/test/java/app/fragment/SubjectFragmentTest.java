package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.activity.DetailActivity;
import com.elrobex.dscq.sft.activity.HomeActivity;
import com.elrobex.dscq.sft.activity.SearchActivity;
import com.elrobex.dscq.sft.global.MyApplication;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubjectFragmentTest extends ServerTest {
    private HomeActivity home;
    private LRecyclerView list;

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.lv_subject);
    }

    private SubjectFragment fragment() {
        return (SubjectFragment) home.getSupportFragmentManager().getFragments().get(0);
    }

    /** The projects the list holds now (the wrapper adds a footer row). */
    private int rows() {
        return fragment().listView.getAdapter().getItemCount() - 1;
    }

    @Test
    public void pagesAppendUntilTheLastThenRefreshStartsOver() throws Exception {
        signedInAsAgent1();
        openHome();
        waitFor(() -> rows() == 10);
        loadMore(list);
        waitFor(() -> rows() == 12);
        pause();
        loadMore(list);
        waitFor(() -> footer(list).contains("我是有底线的"));
        assertEquals(12, rows());

        list.refresh();
        waitFor(() -> rows() == 10);

        pause();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", detail.getStringExtra("projectId"));

        home.findViewById(R.id.iv_start_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNextPageGoneMeanwhileKeepsTheRowsAndSaysNoMore() throws Exception {
        signedInAsAgent1();
        openHome();
        waitFor(() -> rows() == 10);
        serverBackUpWithout(Arrays.asList("p11", "p12"));
        loadMore(list);
        waitFor(() -> footer(list).contains("我是有底线的"));
        assertEquals(10, rows());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_iv_empty).getVisibility());
    }

    @Test
    public void noProjectsShowTheEmptyState() throws Exception {
        signedInAsAgent1();
        PreferenceUtils.putString(MyApplication.context, "orgId", "org9");
        openHome();
        waitFor(() -> home.findViewById(R.id.page_iv_empty).isShown());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_iv_error).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorStateAndRefreshRetries() throws Exception {
        signedInAsAgent1();
        serverDown();
        openHome();
        waitFor(() -> home.findViewById(R.id.page_iv_error).isShown());
        assertEquals(View.GONE, list.getVisibility());
        fragment().onLoadMore(); // as the list's pull-up does: no page is known yet

        serverBackUp();
        home.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows() == 10);
        assertEquals(View.GONE, home.findViewById(R.id.ll_view_state).getVisibility());
    }

    @Test
    public void aFailedLoadMoreArmsTheFooterRetry() throws Exception {
        signedInAsAgent1();
        openHome();
        waitFor(() -> rows() == 10);
        serverDown();
        loadMore(list);
        waitFor(() -> footer(list).equals("网络不给力啊"));
        serverBackUp();
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        pause();
        loadMore(list);
        waitFor(() -> rows() == 12);
    }
}
