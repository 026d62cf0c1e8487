/*
 * Gives Gson the full generic type List of MixiPerson.Interest so a JSON array can be read back as
 * a typed interest list.
 */
package jp.oblato.android.provider;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.entity.MixiPerson;

class InterestListType extends TypeToken<List<MixiPerson.Interest>> {
}
