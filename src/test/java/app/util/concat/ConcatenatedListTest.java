/*
 * Builds ConcatenatedList instances over plain ArrayLists and checks reads, iteration and writes
 * against those backing lists. The first test puts an empty list in the middle to check that
 * indexes run straight past it: a and b take 0 and 1, so c is at 2 and d at 3. The second test
 * checks that the list holds the backing lists themselves, not copies: changes made through it
 * land in them, and changes made to them show through.
 */
package app.util.concat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The message thread keeps its older and newer pages in one ConcatenatedList; these checks go
 * through the list as the thread screen uses it.
 */
public class ConcatenatedListTest {

    /**
     * Copied into an ArrayList because Arrays.asList alone is fixed-size, and the tests add to and
     * remove from these lists.
     */
    private static ArrayList<String> listOf(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void readsAcrossBackingListsAndSkipsEmptyOnes() {
        ArrayList<String> older = listOf("a", "b");
        ArrayList<String> empty = new ArrayList<>();
        ArrayList<String> newer = listOf("c", "d", "e");
        ConcatenatedList<String> list = new ConcatenatedList<>();
        list.addList(older);
        // The empty list adds nothing to the size: 2 + 0 + 3 gives 5.
        list.addList(empty);
        list.addList(newer);

        assertEquals(5, list.size());
        assertEquals("c", list.get(2));
        assertEquals(3, list.indexOf("d"));
        assertEquals(-1, list.indexOf("z"));
        assertTrue(list.contains("e"));

        List<String> seen = new ArrayList<>();
        for (String s : list) {
            seen.add(s);
        }
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), seen);
    }

    @Test
    public void writesReachTheBackingLists() {
        ArrayList<String> older = listOf("a", "b");
        ArrayList<String> newer = listOf("c");
        ConcatenatedList<String> list = new ConcatenatedList<>();
        list.addList(older);
        list.addList(newer);

        // add appends to the last list added
        list.add("d");
        assertEquals(Arrays.asList("c", "d"), newer);

        // After the add the lists hold a,b and c,d, so index 1 is b in the first list and index 2
        // is c, the first item of the second.
        list.set(1, "B");
        assertEquals("B", older.get(1));
        assertEquals("c", list.remove(2));
        assertEquals(Arrays.asList("d"), newer);

        // later changes to a backing list show through
        older.add(0, "z");
        // Inserting at the front of the first list shifts every index: the lists are now z,a,B and
        // d, four items in all.
        assertEquals("z", list.get(0));
        assertEquals(4, list.size());

        // clear empties the backing lists as well, as the check on older shows.
        list.clear();
        assertTrue(list.isEmpty());
        assertTrue(older.isEmpty());
        assertFalse(list.iterator().hasNext());
    }
}
