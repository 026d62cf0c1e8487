/*
 * Holds the JSON-RPC method names the introduction client sends: find, lookup, post and delete for
 * introductions, and find, create and delete for relations. The private constructor keeps the
 * class from being instantiated.
 */
package jp.oblato.api.client;

/**
 * 紹介文APIのメソッド名
 */
final class IntroductionMethods {

    /**
     * あるユーザーに書かれた紹介文の一覧。パラメータは member_id, offset, limit。
     */
    static final String METHOD_NAME = "jp.oblato.introduction.find";

    static final String METHOD_LOOKUP = "jp.oblato.introduction.lookup";
    static final String METHOD_POST = "jp.oblato.introduction.post";
    static final String METHOD_DELETE = "jp.oblato.introduction.delete";
    static final String METHOD_RELATION_FIND = "jp.oblato.introduction.relation.find";
    static final String METHOD_RELATION_CREATE = "jp.oblato.introduction.relation.create";
    static final String METHOD_RELATION_DELETE = "jp.oblato.introduction.relation.delete";

    private IntroductionMethods() {
    }
}
