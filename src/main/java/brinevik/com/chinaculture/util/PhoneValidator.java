/*
 * Checks what the user typed into phone, password and e-mail fields, and turns photo paths into
 * the names they are uploaded under. Only the e-mail check shows a toast; the other checks just
 * return false, null included.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.gcssloop.encrypt.oneway.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneValidator {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        // matches() needs the whole string to fit: 13800138000 passes, while +8613800138000, a
        // number with spaces, or a 12-digit one fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * At least 6 characters.
     */
    public static boolean isPasswordValid(String password) {
        // length() counts UTF-16 units, so six ASCII characters pass and five do not; there is no
        // upper limit and no rule on which characters.
        return password != null && password.length() >= 6;
    }

    /**
     * An e-mail address (its callers pass the 邮箱 field); otherwise a toast says what is wrong.
     */
    public static boolean isValidEmail(Context context, String email) {
        // TextUtils.isEmpty is also true for null, so a null address gets this toast.
        if (TextUtils.isEmpty(email)) {
            MessageUtils.showToast(context, "请输入邮箱");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            MessageUtils.showToast(context, "邮箱格式不正确");
            return false;
        }
        return true;
    }

    /**
     * The upload names of the files (MD5 of the file + ".jpg", as ImageUploader stores them), in order.
     */
    public static List<String> getPhotoNames(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            // Gives one name per path, in the same order. Duplicate paths give duplicate names,
            // and an empty list gives an empty one.
            names.add(MD5Util.md5(new File(path)) + ".jpg");
        }
        return names;
    }

    /**
     * The upload names joined by commas.
     */
    public static String joinPhotoNames(List<String> paths) {
        // Two paths give the two names joined as first.jpg,second.jpg, with no spaces.
        return TextUtils.join(",", getPhotoNames(paths));
    }
}
