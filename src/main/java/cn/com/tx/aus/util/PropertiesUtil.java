/*
 * Typed access to the app's private preferences file named aus. Each getInstance builds a new
 * wrapper around the same file, so all wrappers share the same values. Every setter commits before
 * returning, so a later read on any thread sees the value.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.domain.UserDo;

public class PropertiesUtil {
    /**
     * Stored key names: renaming a constant's value would lose what is already saved under the old
     * name.
     */
    public interface SpKey {
        String NewPriceTime = "NewPriceTime";
        String prices = "prices";
        String CheckUpdate = "CheckUpdate";
        /**
         * Also used with a uid appended, as in CheckIDcard10015, to hold a time in ms.
         */
        String CheckIDcard = "CheckIDcard";
        String vibrator = "vibrator";
        String PerfectDataDialog = "PerfectDataDialog";
        String phone = "phone";
        String recommendCacheTime = "recommendCacheTime";
        String searchOption = "searchOption";
        /** The stored account: F.user as JSON. */
        String user = "user";
        String password = "password";
        String register = "register";
        String askPhone = "askPhone";
        String helloReplyed = "helloReplyed";
    }

    private final SharedPreferences sp;

    private PropertiesUtil(Context context) {
        sp = context.getSharedPreferences("aus", Context.MODE_PRIVATE);
    }

    public static PropertiesUtil getInstance() {
        // A new wrapper each time, but getSharedPreferences returns the same store for the same
        // name, so nothing is lost between instances.
        return new PropertiesUtil(AusApplication.getInstance());
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        // commit writes synchronously, so calling these setters on the main thread waits for the
        // disk.
        sp.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void setPassWord(String password) {
        setString(SpKey.password, password);
    }

    public boolean isRegister() {
        return getBoolean(SpKey.register, false);
    }

    /** The flag that the server's login or register answer carries for the user. */
    public boolean isAskPhone() {
        return getBoolean(SpKey.askPhone, false);
    }

    public void setAskPhone(boolean askPhone) {
        setBoolean(SpKey.askPhone, askPhone);
    }

    /** Stores a login or register answer as the account, with its askPhone flag, and returns the user. */
    public UserDo setUser(JSONObject answer) {
        // The whole answer is stored, not just the user fields, so anything else the server put in
        // it stays under the user key.
        setString(SpKey.user, answer.toJSONString());
        setAskPhone(answer.getBooleanValue("askPhone"));
        // The answer is turned back into text and parsed as UserDo. If that fails, Json2T gives
        // null, after both preferences have already been written.
        return JsonUtil.Json2T(answer.toJSONString(), UserDo.class);
    }

    public boolean isHelloReplyed(int fuid) {
        // The list is kept as ,id,id, with commas at both ends, so a lookup for 5 cannot match 15.
        // With nothing stored it starts as a single comma, and after adding 5 and then 15 it reads
        // ,5,15,.
        return getString(SpKey.helloReplyed, ",").contains("," + fuid + ",");
    }

    public void addHelloReplyed(int fuid) {
        // Appends without checking, so adding the same id twice stores it twice; the lookup still
        // answers true.
        setString(SpKey.helloReplyed, getString(SpKey.helloReplyed, ",") + fuid + ",");
    }
}
