/*
 * Thin subclass of TypeCheckCore whose constructors pass either nothing or the isMember flag to
 * the parent.
 */
package jp.oblato.api.entity;

import jp.oblato.api.entity.core.TypeCheckCore;

import proguard.annotation.KeepClassMembers;

/**
 * 型検査用エンティティ.
 */
@KeepClassMembers
public class MixiTypeCheck extends TypeCheckCore {

    public MixiTypeCheck() {
    }

    public MixiTypeCheck(final boolean isMember) {
        super(isMember);
    }
}
