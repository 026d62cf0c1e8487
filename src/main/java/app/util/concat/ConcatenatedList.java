/*
 * Presents several ArrayLists, registered with addList, as one List whose indices run through them
 * in registration order. Positional operations use findSlot to map a global index to one list and
 * a local index, then act on that list directly, so changes go to the backing lists. lastIndexOf,
 * subList and toArray instead work on a fresh flattened copy. add and addAll without an index
 * append to the last registered list, so at least one list must be added first.
 */
package app.util.concat;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ConcatenatedList<E> extends AbstractList<E> {

    /**
     * Backing lists in order; they are held, not copied, so changes made to them elsewhere show
     * through this view.
     */
    private final ArrayList<List<E>> lists = new ArrayList<>();

    /**
     * Walks the backing lists in order using one iterator per list, all created when the
     * ConcatIterator is built.
     */
    private final class ConcatIterator implements Iterator<E> {
        private final ArrayList<Iterator<E>> iterators;

        /**
         * Index of the list whose iterator produced, or will produce, the current element; it only
         * ever advances.
         */
        private int listIndex = 0;

        public ConcatIterator() {
            iterators = new ArrayList<>(lists.size());
            for (List<E> list : lists) {
                iterators.add(list.iterator());
            }
        }

        @Override
        public boolean hasNext() {
            // Scans forward from the current list without moving listIndex, so empty lists in
            // between are skipped.
            for (int i = listIndex; i < iterators.size(); ++i) {
                Iterator<E> it = iterators.get(i);
                if (it.hasNext()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public E next() {
            // Skips exhausted iterators. For lists [a], [], [b], the second call moves listIndex
            // from 0 to 2 and returns b.
            while (listIndex < iterators.size() && !iterators.get(listIndex).hasNext()) {
                listIndex++;
            }
            if (listIndex >= iterators.size()) {
                throw new NoSuchElementException();
            }
            return iterators.get(listIndex).next();
        }

        @Override
        public void remove() {
            // listIndex still points at the list that returned the last element, so removal goes
            // through that list's iterator.
            iterators.get(listIndex).remove();
        }

    }

    private final class ListPosition {
        private final List<E> list;
        private final int index;

        public ListPosition(List<E> list, int index) {
            this.list = list;
            this.index = index;
        }
    }

    public ConcatenatedList() {
    }

    /**
     * Subtracts each list's size until the index falls inside one; empty lists never match. With
     * sizes 3 and 2, index 4 skips the first list (4 - 3 = 1) and maps to position 1 of the
     * second, while index 5 exhausts both and throws IndexOutOfBoundsException.
     */
    private ListPosition findSlot(int index) {
        for (List<E> list : lists) {
            int listSize = list.size();
            if (listSize > index) {
                return new ListPosition(list, index);
            } else {
                index -= listSize; // index is now relative to subsequent list
            }
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Copies all elements into a new ArrayList sized up front; changes to the copy do not reach
     * the backing lists.
     */
    private ArrayList<E> flatten() {
        int size = 0;
        for (List<E> list : lists) {
            size += list.size();
        }
        ArrayList<E> rawList = new ArrayList<>(size);
        for (List<E> list : lists) {
            rawList.addAll(list);
        }
        return rawList;
    }

    @Override
    public boolean add(E object) {
        // Throws IndexOutOfBoundsException when no list has been added, since the index is then
        // -1.
        return lists.get(lists.size() - 1).add(object);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return lists.get(lists.size() - 1).addAll(collection);
    }

    public void addList(ArrayList<E> list) {
        if (list == null) {
            throw new IllegalArgumentException("list must not be null");
        }
        lists.add(list);
    }

    /**
     * Empties every backing list but keeps each one registered, so add still targets the last.
     */
    @Override
    public void clear() {
        for (List<E> list : lists) {
            list.clear();
        }
    }

    @Override
    public boolean contains(Object object) {
        for (List<E> list : lists) {
            if (list.contains(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public E get(int location) {
        ListPosition listPosition = findSlot(location);
        return listPosition.list.get(listPosition.index);
    }

    @Override
    public int indexOf(Object object) {
        // Offsets each list's local match by the sizes of the lists before it. With sizes 3 and 2
        // and the object at position 0 of the second list, the result is 3 + 0 = 3.
        int index = 0;
        for (List<E> list : lists) {
            int subIndex = list.indexOf(object);
            if (subIndex >= 0) {
                return index + subIndex;
            }
            index += list.size();
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (List<E> list : lists) {
            if (!list.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<E> iterator() {
        return new ConcatIterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        // Works on a flattened copy, so the whole content is copied on each call.
        return flatten().lastIndexOf(object);
    }

    @Override
    public E remove(int location) {
        ListPosition listPosition = findSlot(location);
        return listPosition.list.remove(listPosition.index);
    }

    @Override
    public E set(int location, E object) {
        ListPosition listPosition = findSlot(location);
        return listPosition.list.set(listPosition.index, object);
    }

    @Override
    public int size() {
        int size = 0;
        for (List<E> list : lists) {
            size += list.size();
        }
        return size;
    }

    @Override
    public List<E> subList(int start, int end) {
        // The returned sublist views the flattened copy, so writes to it do not reach the backing
        // lists.
        return flatten().subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return flatten().toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return flatten().toArray(array);
    }

    @Override
    public void add(int index, E object) {
        // Inserts into the list that currently holds the element at index, placing the new element
        // before it.
        ListPosition listPosition = findSlot(index);
        listPosition.list.add(listPosition.index, object);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        ListPosition listPosition = findSlot(index);
        return listPosition.list.addAll(listPosition.index, collection);
    }

}
