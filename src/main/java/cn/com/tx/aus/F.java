/*
 * Holds app-wide static state: the bound for system uids and the current user.
 */
package cn.com.tx.aus;

import cn.com.tx.aus.dao.domain.UserDo;

public class F {
    /** uids below this belong to system accounts. */
    public static final int MAX_SYS_UID = 1000;

    public static UserDo user;
}
