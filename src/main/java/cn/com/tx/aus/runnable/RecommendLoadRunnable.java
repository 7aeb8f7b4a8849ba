/*
 * Posts recommend for page pg as what 2, the code the paging handlers treat as a next page.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

public class RecommendLoadRunnable extends PostRunnable {
    public RecommendLoadRunnable(int pg, Handler handler) {
        super("recommend", handler, 2);
        body.put("pg", pg);
    }
}
