/*
 * Picks a random subset of the hello_replies string array, keeping each reply on its own with
 * chance percent in 100.
 */
package cn.com.tx.aus.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.AusApplication;

public class ReplayStrategyManager {
    private static final ReplayStrategyManager instance = new ReplayStrategyManager();
    private final Random random = new Random();

    public static ReplayStrategyManager getInstance() {
        return instance;
    }

    public List<String> getStrategies(int fuid, int uid, int percent) {
        List<String> replies = new ArrayList<String>();
        for (String text : AusApplication.getInstance().getResources().getStringArray(R.array.hello_replies)) {
            // nextInt(100) gives 0 to 99, so percent 0 keeps none, 100 or more keeps all, and 30
            // keeps each reply with chance 30/100. The array's order is kept.
            if (random.nextInt(100) < percent) {
                replies.add(text);
            }
        }
        return replies;
    }
}
