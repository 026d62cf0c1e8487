package app.person;

import java.util.HashSet;

/**
 * 端末に保存したマイミクの一覧.
 */
public interface PersonRepository {

    /**
     * 保存されている全員を返す。ない場合は空
     */
    HashSet getAllPersons();
}
