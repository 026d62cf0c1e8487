/*
 * Gives Gson the full generic type List of MixiPerson.Address so a JSON array can be read back as
 * a typed address list.
 */
package jp.oblato.android.provider;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.entity.MixiPerson;

class AddressListType extends TypeToken<List<MixiPerson.Address>> {
}
