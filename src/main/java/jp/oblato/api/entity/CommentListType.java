package jp.oblato.api.entity;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps MixiFeedEntityComment as the list element type of a check-in's comments.
 */
final class CommentListType extends TypeToken<List<MixiFeedEntityComment>> {

    final MixiCheckin checkin;

    CommentListType(final MixiCheckin checkin) {
        this.checkin = checkin;
    }
}
