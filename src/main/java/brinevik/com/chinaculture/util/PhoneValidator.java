package brinevik.com.chinaculture.util;

import android.content.Context;
import android.text.TextUtils;

import com.gcssloop.encrypt.oneway.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneValidator {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * At least 6 characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * 4 to 16 letters or digits; otherwise a toast says what is wrong.
     */
    public static boolean isValidInvitationCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast(context, "请输入邀请码");
            return false;
        }
        if (!code.matches("[A-Za-z0-9]{4,16}")) {
            MessageUtils.showToast(context, "邀请码格式不正确");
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
            names.add(MD5Util.md5(new File(path)) + ".jpg");
        }
        return names;
    }

    /**
     * The upload names joined by commas.
     */
    public static String joinPhotoNames(List<String> paths) {
        return TextUtils.join(",", getPhotoNames(paths));
    }
}
