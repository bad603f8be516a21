/*
 * Displays a post detail screen: profile and content fields, action buttons, a horizontally paged
 * strip of teacher comments, a vertical comment list, and an overflow menu that opens
 * CommunityMenuDialog. onCreate shows a loading dialog and then calls initContent, which fills the
 * content text and dismisses that dialog. Teacher and comment item clicks open
 * CommentDetailActivity. The like action shows a PraiseWindow, and the comment action opens
 * EditCommentActivity. Anonymous listeners reach the activity through getActivity().
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.CommentAdapter;
import brinevik.com.chinaculture.part.community.adapter.TeacherCommentAdapter;
import brinevik.com.chinaculture.part.community.widget.CommunityMenuDialog;
import brinevik.com.chinaculture.part.home.ui.activity.EditCommentActivity;
import brinevik.com.chinaculture.part.home.wiget.PraiseWindow;

public class CommunityDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText, ageText;
    private TextView contentText, dateText;
    private ImageView avatarImage, sexIcon, videoImage;
    private FrameLayout videoContainer;
    private RecyclerView recyclerView;
    private CommunityMenuDialog menuDialog;
    private TeacherCommentAdapter teacherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog shown here is closed by initContent on the next line, so the two
        // calls must stay paired.
        LoadingDialogManager.showLoading(this);
        // contentText is assigned only in initData, so initContent relies on initData having
        // already run by the time super.onCreate returns.
        initContent();
    }

    @Override
    public void initData() {
        showTitleWithNavigation("详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This replaces the toolbar's default overflow icon with a dark "more" icon to match the
        // black back arrow.
        getToolbar().setOverflowIcon(getResources().getDrawable(R.mipmap.icon_more_dark));

        nameText = findViewById(R.id.tv_name);
        sexIcon = findViewById(R.id.iv_sex);
        ageText = findViewById(R.id.tv_age);
        avatarImage = findViewById(R.id.iv_avatar);
        dateText = findViewById(R.id.tv_date);
        contentText = findViewById(R.id.tv_content);
        videoImage = findViewById(R.id.iv_video);
        videoContainer = findViewById(R.id.fl_video);

        findViewById(R.id.con_share).setOnClickListener(this);
        findViewById(R.id.con_like).setOnClickListener(this);
        findViewById(R.id.con_comment).setOnClickListener(this);
        findViewById(R.id.con_reward).setOnClickListener(this);
        videoContainer.setOnClickListener(this);

        RecyclerView teacherRecycler = findViewById(R.id.recycler_teacher);
        teacherRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teacherAdapter = new TeacherCommentAdapter();
        teacherRecycler.setAdapter(teacherAdapter);
        // Tapping a teacher comment opens the comment detail screen, while the "more" callback
        // only shows a toast.
        teacherAdapter.setListener(new TeacherCommentAdapter.TeacherCommentListener() {
            @Override
            public void onItemClick(int position) {
                // getActivity() returns the activity, because "this" here is the listener.
                startActivity(new Intent(getActivity(), CommentDetailActivity.class));
            }

            @Override
            public void onMoreClick() {
                MessageUtils.showToast(getActivity(), "More");
            }
        });

        // PagerSnapHelper makes the horizontal teacher list settle on one item after each fling,
        // so it behaves like pages.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(teacherRecycler);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CommentAdapter adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
        // Tapping a comment opens its detail screen, and the appreciate callback only shows a
        // toast.
        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(getActivity(), CommentDetailActivity.class));
            }

            @Override
            public void onAppreciateClick(int position) {
                MessageUtils.showToast(getActivity(), "Like!");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_community_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_list:
                // The dialog is kept in a field so the anonymous listener can reach it and cancel
                // it. Any item click closes the dialog, and a new dialog is built each time this
                // menu item is chosen.
                menuDialog = new CommunityMenuDialog(this, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        menuDialog.cancel();
                    }
                });
                menuDialog.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.con_comment:
                startActivity(new Intent(this, EditCommentActivity.class));
                break;
            case R.id.con_like:
                PraiseWindow praiseWindow = new PraiseWindow(this);
                if (!praiseWindow.isShowing()) {
                    // The praise window is drawn centered over the window's decor view, so it
                    // overlays the whole screen.
                    praiseWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This sets the post text and then dismisses the loading dialog opened in onCreate. It needs
     * contentText to be non-null, so it can only run after initData.
     */
    public void initContent() {
        contentText.setText("我真是high到不行啊！哈哈哈哈..");
        LoadingDialogManager.dismissLoading();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Make the overflow menu show its item icons
        if (menu != null && menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
            // setOptionalIconsVisible is not public, so it is looked up and called through
            // reflection. The class-name check limits the call to MenuBuilder menus. If the lookup
            // or call throws, the stack trace is printed and the menu opens without icons.
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
}
