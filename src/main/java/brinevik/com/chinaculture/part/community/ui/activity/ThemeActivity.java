/*
 * Shows one theme's page, with a collapsing app bar over a list of community posts. As the app bar
 * scrolls, onOffsetChanged turns the scroll distance into a fraction from 0 to 1. That fraction
 * fades the title, slides the icon off to the left and slides the dynamic text off to the right.
 * The remark text starts shortened, with a tappable tail that replaces it with longer text.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.ScreenUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.LinkSpan;
import brinevik.com.chinaculture.part.community.adapter.CommunityAdapter;

public class ThemeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private TextView titleText;
    private EmptyRecyclerView recyclerView;
    private TextView remarkText;
    private ImageView iconView;
    private final String TAG = ThemeActivity.class.getSimpleName();
    /**
     * Scroll distance at which the app bar counts as fully collapsed. A value of 0 means it has
     * not been measured yet, so the first offset callback measures it together with the two slide
     * distances.
     */
    private float maxOffset;
    private Toolbar toolbar;
    private TextView dynamicText;
    private float iconMoveX = 0;
    private float dynamicMoveX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        iconView = findViewById(R.id.iv_icon);
        dynamicText = findViewById(R.id.tv_dynamic);
        titleText = findViewById(R.id.tv_title);
        remarkText = findViewById(R.id.tv_remark);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CommunityAdapter adapter = new CommunityAdapter(this);
        recyclerView.setAdapter(adapter);

        SpannableString spannableString = new SpannableString("abcbabdcascswer... [查看更多]");
        LinkSpan linkSpan = new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replacement text has no span, so after one tap the link is gone.
                remarkText.setText("abcbabdcascswerzxncaijhdoawhdoawihoaiwhroiahedha/nasdgaiuwdgh/nasdawdawdaweFuckyouMan");
            }
        }, getResources());

        // The span covers the last 6 characters, which are the bracketed link text at the end of
        // the string. The LinkMovementMethod set below is what makes the text view pass taps to
        // clickable spans.
        spannableString.setSpan(linkSpan, spannableString.length() - 6
                , spannableString.length()
                , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        remarkText.setText(spannableString);
        remarkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.i(TAG, "onOffsetChanged: " + Math.abs(verticalOffset));
        if (maxOffset == 0) {
            // Distance that moves the icon's right edge to the screen's left edge, taken from its
            // current x plus its width.
            iconMoveX = iconView.getX() + iconView.getWidth();
            // Collapsible height: the app bar height minus the toolbar and status bar heights.
            maxOffset = (appBarLayout.getHeight() - toolbar.getHeight() - ScreenUtils.getStatusBarHeight(this));
            // Distance that moves the dynamic text's left edge to the screen's right edge.
            dynamicMoveX = ScreenUtils.getScreenWidth(this) - dynamicText.getX();
        }

        BigDecimal scrolled = new BigDecimal(Math.abs(verticalOffset));
        // Rounded to two places with half-even rounding. For example, maxOffset 400 and offset
        // -150 give 0.375, which becomes 0.38, so the title alpha is 0.62 and the icon moves 38%
        // of iconMoveX to the left.
        BigDecimal fraction = scrolled.divide(new BigDecimal(maxOffset)
                , 2, RoundingMode.HALF_EVEN);
        float percent = fraction.floatValue();

        titleText.setAlpha(1 - percent);
        iconView.setTranslationX(-1 * (percent * iconMoveX));
        dynamicText.setTranslationX(dynamicMoveX * percent);
    }
}
