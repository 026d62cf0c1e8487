package jp.oblato.api.entity;

import java.util.List;

import jp.oblato.entity.MixiPerson;

/**
 * The people who favorited an entry.
 */
public class FavoritePersonsResponse {
    public List<MixiPerson> persons;
}
