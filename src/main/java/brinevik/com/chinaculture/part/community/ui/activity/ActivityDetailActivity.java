/*
 * Builds a detail screen with a back-arrow title, two horizontal lists, a rule text with a
 * clickable "查看更多" suffix, and two controls that open JoinActivityActivity. The setup lives in
 * initData, and the screen's layout and toolbar choice come from the getLayoutId and useToolbar
 * overrides of BaseActivity. Inside the anonymous listeners, getActivity() supplies the activity,
 * and the activity's own onClick handles the join controls.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LinkSpan;
import brinevik.com.chinaculture.part.community.adapter.RefereeAdapter;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView ruleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("比赛详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView refereeRecycler = findViewById(R.id.recycler_referee);
        RecyclerView joinedRecycler = findViewById(R.id.recycler_joined);
        ruleText = findViewById(R.id.tv_rule);

        refereeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        joinedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        RefereeAdapter adapter = new RefereeAdapter();
        refereeRecycler.setAdapter(adapter);
        // Both lists share one RefereeAdapter instance, so they show the same items, and any
        // change to that adapter's data appears in both lists at once.
        joinedRecycler.setAdapter(adapter);

        String ruleString = getResources().getString(R.string.contact_us);
        // The suffix is two spaces plus four characters, six in all, so the span from
        // ruleString.length() to ruleString.length() + 6 covers exactly the appended text. For
        // example, a 10-character rule gets a span of 10 to 16. If the suffix text changes, the 6
        // must change with it or the span will miss text or run past the end.
        SpannableString ss = new SpannableString(ruleString + "  查看更多");
        ss.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside the listener "this" is the listener, so getActivity() supplies the activity
                // as the Context.
                MessageUtils.showToast(getActivity(), "More");
            }
        }, getResources()), ruleString.length(), ruleString.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleText.setText(ss);
        // LinkMovementMethod routes touches on the text to its clickable spans. Without it,
        // tapping the "查看更多" suffix would not reach the LinkSpan listener.
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView joinText = findViewById(R.id.tv_join);
        Button joinButton = findViewById(R.id.bt_join);

        joinButton.setOnClickListener(this);
        joinText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Anonymous listeners need this method, because inside them "this" is the listener rather than
     * the activity.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the text fall through to the same branch, so either one opens the
            // join screen.
            case R.id.bt_join:
            case R.id.tv_join:
                startActivity(new Intent(this, JoinActivityActivity.class));
                break;
            default:
                break;
        }
    }
}
