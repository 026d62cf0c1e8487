/*
 * Holds comment and ad items as a list and as a position-keyed sparse array, with an ad interval
 * of five.
 */
package jp.oblato.android.app.community.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public final class BbsCommentList {
    SparseArray<Object> itemsByPosition = new SparseArray<Object>();
    List<Object> items = new ArrayList<Object>();
    private int adInterval = 5;

    public enum DataType {
        COMMENT, AD
    }
}
