// Stand-in for BadgeView 1.1.x (q.rorbin:badgeview): a number badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View view);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeNumber(int badgeNum);
}
