/*
 * Serializes values into an android.os.Parcel as numbered fields and reads them back. u opens a
 * field by writing a header of a size placeholder and the field id, the write methods append its
 * value, and a back-fills the size; u calls a before each new field. On reading, l walks those
 * headers to jump to a requested field, and the read methods then take its value. b makes a child
 * instance for nested data that shares the parcel and the three reflection caches.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.home.ComponentFactory;

import java.lang.reflect.Method;

final class b_2 extends a_2 {
   /**
    * Every read and write goes through this parcel at its current data position, and instances
    * made by b share it.
    */
   private final Parcel e;

   // Start offset of this parcel's data.
   private final int f;
   // End offset of this parcel's data.
   private final int g;
   // Indentation prefix used for nested parcels.
   private final String h;

   // Maps a field id to the position of its size header.
   private final SparseIntArray d = new SparseIntArray();

   // Field currently being written, or -1.
   private int i = -1;

   // Position of the next field header to read.
   private int j;
   // Id of the field most recently read, or -1.
   private int k = -1;

   b_2(Parcel parcel) {
      // Covers the parcel from its current position to its data size, with empty caches.
      this(
         parcel,
         parcel.dataPosition(),
         parcel.dataSize(),
         "",
         new androidx.collection.b_2<String, Method>(),
         new androidx.collection.b_2<String, Method>(),
         new androidx.collection.b_2<String, Class>()
      );
   }

   private b_2(
      Parcel parcel,
      int startPosition,
      int endPosition,
      String indent,
      androidx.collection.b_2<String, Method> getters,
      androidx.collection.b_2<String, Method> setters,
      androidx.collection.b_2<String, Class> c
   ) {
      super(getters, setters, c);
      this.e = parcel;
      this.f = startPosition;
      this.g = endPosition;
      // Reading begins with the first header at the start offset.
      this.j = startPosition;
      this.h = indent;
   }

   @Override
   public final void B(int val) {
      this.e.writeInt(val);
   }

   @Override
   public final void D(Parcelable p) {
      this.e.writeParcelable(p, 0);
   }

   @Override
   public final void G(String s) {
      this.e.writeString(s);
   }

   @Override
   public final void a() {
      int fieldId = this.i;
      // -1 means no field is open, so nothing is patched.
      if (fieldId >= 0) {
         // Back-fill the size header of the current field.
         int headerPosition = this.d.get(fieldId);
         Parcel parcel = this.e;
         int position = parcel.dataPosition();
         parcel.setDataPosition(headerPosition);
         // The size counts from the header start, so it includes the size and id ints; e.g. header
         // at 100 and position 124 stores 24, which l adds to reach the next header at 124.
         parcel.writeInt(position - headerPosition);
         // Restore the end position so writing continues after the value.
         parcel.setDataPosition(position);
      }
   }

   @Override
   protected final a_2 b() {
      Parcel parcel = this.e;
      int position = parcel.dataPosition();
      int end = this.j;
      // If no header has been read yet, the child reaches this parcel's end; otherwise it stops at
      // the next header.
      if (end == this.f) {
         end = this.g;
      }

      String indent = this.h;
      return new b_2(
         parcel,
         position,
         end,
         ComponentFactory.appendTwo(new StringBuilder(), indent, "  "),
         this.a,
         this.b,
         this.c
      );
   }

   @Override
   public final boolean f() {
      // Any nonzero int reads as true, matching the 1 or 0 that w writes.
      return this.e.readInt() != 0;
   }

   @Override
   public final byte[] h() {
      Parcel parcel = this.e;
      int length = parcel.readInt();
      // The -1 that x writes for null gives back null.
      if (length < 0) {
         return null;
      } else {
         byte[] ret = new byte[length];
         parcel.readByteArray(ret);
         return ret;
      }
   }

   @Override
   protected final CharSequence j() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
   }

   @Override
   public final boolean l(int val) {
      // Skip forward through field headers until the requested field is reached.
      while (this.j < this.g) {
         int fieldId = this.k;
         if (fieldId == val) {
            return true;
         }

         // Gives up once the decimal text of the current id sorts after that of val; the starting
         // id -1 sorts before any nonnegative id because '-' precedes the digits.
         if (String.valueOf(fieldId).compareTo(String.valueOf(val)) > 0) {
            return false;
         }

         int position = this.j;
         Parcel parcel = this.e;
         // Each header is the size then the id; once both are read the parcel sits at that field's
         // value, so a match on the next pass leaves reads positioned there.
         parcel.setDataPosition(position);
         int size = parcel.readInt();
         this.k = parcel.readInt();
         this.j += size;
      }
      // Reaching the end still succeeds if the last header read was val.
      return this.k == val;
   }

   @Override
   public final int m() {
      return this.e.readInt();
   }

   @Override
   public final <T extends Parcelable> T o() {
      // Classes are loaded with this class's class loader.
      return this.e.readParcelable(b_2.class.getClassLoader());
   }

   @Override
   public final String q() {
      return this.e.readString();
   }

   @Override
   public final void u(int val) {
      this.a();
      this.i = val;
      // Remember where the header starts so a can patch it; the first int written is the size
      // placeholder.
      this.d.put(val, this.e.dataPosition());
      this.B(0);
      this.B(val);
   }

   @Override
   public final void w(boolean val) {
      this.e.writeInt(val ? 1 : 0);
   }

   @Override
   public final void x(byte[] bytes) {
      Parcel parcel = this.e;
      if (bytes != null) {
         parcel.writeInt(bytes.length);
         parcel.writeByteArray(bytes);
         return;
      }

      parcel.writeInt(-1);
   }

   @Override
   protected final void z(CharSequence val) {
      TextUtils.writeToParcel(val, this.e, 0);
   }
}
