// Stand-in for TinyPinyin's China city lexicon (com.github.promeg:tinypinyin-lexicons-android-cncity):
// the readings of city names whose characters have more than one reading.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CnCityDict implements PinyinDict {
    private static CnCityDict instance;
    private final Map<String, String[]> map = new HashMap<>();

    private CnCityDict() {
        String[][] cities = {
                {"重庆", "CHONG QING"}, {"长沙", "CHANG SHA"}, {"长春", "CHANG CHUN"}, {"长治", "CHANG ZHI"},
                {"厦门", "XIA MEN"}, {"蚌埠", "BENG BU"}, {"六安", "LU AN"}, {"乐山", "LE SHAN"},
                {"丽水", "LI SHUI"}, {"漯河", "LUO HE"}, {"朝阳", "CHAO YANG"},
                {"亳州", "BO ZHOU"}, {"莘县", "SHEN XIAN"}, {"单县", "SHAN XIAN"}, {"铅山", "YAN SHAN"},
                {"番禺", "PAN YU"}, {"台州", "TAI ZHOU"},
        };
        for (String[] city : cities) {
            map.put(city[0], city[1].split(" "));
        }
    }

    /**
     * The context is ignored and only the names above are known; the library's lexicon is far
     * larger.
     */
    public static CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    @Override
    public Set<String> words() {
        return map.keySet();
    }

    @Override
    public String[] toPinyin(String word) {
        return map.get(word);
    }
}
