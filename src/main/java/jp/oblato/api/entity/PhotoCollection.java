package jp.oblato.api.entity;

import java.util.ArrayList;

/**
 * 写真一覧APIのレスポンス (1ページ分).
 */
public class PhotoCollection {

    /** 取得した写真. 0件なら空 */
    public final ArrayList<MixiPhoto> photos = new ArrayList<>();
}
