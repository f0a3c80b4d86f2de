/*
 * Null-tolerant list helpers: a null list counts as size zero and as empty, and so does a list
 * with no elements.
 */
package com.quamenix.webapp.utils;

import java.util.List;

public class ListUtils {

    /*
	 * get the size of the list
	 */
    public static int getSize(List<?> lists) {
        int listsize = 0;
        if (lists != null && lists.size() > 0) {
            listsize = lists.size();
        }
        return listsize;
    }
    public static boolean isEmpty(List<?> lists){
        if(lists == null || lists.size() <= 0){
            return true;
        }
        return false;
    }
}
