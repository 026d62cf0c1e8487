package jp.oblato.api.entity;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps MixiPerson as the list element type of a check-in's favorites.
 */
final class FavoriteListType extends TypeToken<List<jp.oblato.entity.MixiPerson>> {

    final MixiCheckin checkin;

    FavoriteListType(final MixiCheckin checkin) {
        this.checkin = checkin;
    }
}
