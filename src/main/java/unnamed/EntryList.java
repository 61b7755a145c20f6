package unnamed;

import java.util.ArrayList;

public class EntryList {
   private ArrayList<EntryList.Entry> entries = new ArrayList<>();
   private int version;
   private int mode;
   private int capacity;
   private int limit;

   /**
    * Entries are created only here. Later loads update them in place and never change their count.
    */
   public EntryList(x source) {
      this.version = source.m();
      this.mode = source.n();
      this.capacity = source.o();
      this.limit = source.q();
      ArrayList<w> list = source.C();
      int size = list.size();

      for(int index = 0; index < size; ++index) {
         w item = list.get(index);
         this.entries.add(new EntryList.Entry(item));
      }

   }

   /**
    * Reads the same four header values, in the same order, as the constructor.
    */
   public void load(x source) {
      this.version = source.m();
      this.mode = source.n();
      this.capacity = source.o();
      this.limit = source.q();
      int size = this.entries.size();

      for(int index = 0; index < size; ++index) {
         this.entries.get(index).load(source);
      }

   }

   /**
    * Writes in the order load reads: the header first, then the entries in list order.
    */
   public void save(x target) {
      target.f(this.version);
      target.g(this.mode);
      target.h(this.capacity);
      target.i(this.limit);
      int size = this.entries.size();

      for(int index = 0; index < size; ++index) {
         this.entries.get(index).save(target);
      }

   }

   static class Entry {
      private w reference;
      private w referent;
      private int index;
      private w.b strength;
      private int slot;

      public Entry(w source) {
         this.reference = source;
         this.referent = source.g();
         this.index = source.e();
         this.strength = source.f();
         this.slot = source.h();
      }

      public void load(x source) {
         // Re-resolves the reference through the source. A null result gives a null referent,
         // index and slot 0, and STRONG strength.
         this.reference = source.a(this.reference.d());
         int newSlot;
         if (this.reference != null) {
            this.referent = this.reference.g();
            this.index = this.reference.e();
            this.strength = this.reference.f();
            newSlot = this.reference.h();
         } else {
            this.referent = null;
            newSlot = 0;
            this.index = 0;
            this.strength = w.b.STRONG;
         }

         this.slot = newSlot;
      }

      public void save(x target) {
         target.a(this.reference.d()).a(this.referent, this.index, this.strength, this.slot);
      }
   }
}
