/*
 * Keeps custom keys, internal keys, a user id and rollout assignments for one session, and writes
 * them to files through MetadataFileStore. A setter changes the in-memory value under a lock, sets
 * the reference's mark to flag it as unsaved, then passes a task to workers.b.b; that task clears
 * the mark and writes a snapshot, so several quick changes may end in a single write. create loads
 * the saved state for a session, and setSessionId queues a write of the current keys and rollouts
 * under the new id.
 */
package app.metadata;

import app.persistence.FileStore;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class UserMetadata {
   private final MetadataFileStore fileStore;
   private final KeyValueStore customKeys = new KeyValueStore(false);
   private final KeyValueStore internalKeys = new KeyValueStore(true);
   private final BoundedRolloutList rollouts = new BoundedRolloutList();
   /**
    * The mark is true while the id has changed in memory but has not yet been written by
    * flushUserId.
    */
   private final AtomicMarkableReference<String> userId = new AtomicMarkableReference<>(null, false);
   private final CrashlyticsWorkers workers;
   /**
    * Background flushes read this field when they write, so a flush that runs after setSessionId
    * writes under the new id.
    */
   private String sessionId;

   /**
    * One set of key-value pairs with its own unsaved mark and at most one queued flush; internal
    * is passed to writeKeyValues and also picks the map size.
    */
   private final class KeyValueStore {
      final AtomicMarkableReference<KeyValueMap> data;
      private final boolean internal;
      private final AtomicReference<Runnable> pendingSave = new AtomicReference<>(null);

      public KeyValueStore(boolean internal) {
         this.internal = internal;
         // Internal keys pass 8192 and custom keys pass 1024 as the KeyValueMap argument.
         KeyValueMap map = new KeyValueMap(internal ? 8192 : 1024);
         this.data = new AtomicMarkableReference<>(map, false);
      }

      /**
       * pendingSave is cleared first, so a put that arrives during this flush queues a new one
       * instead of relying on this run. The map is copied and the mark cleared under the store's
       * lock, and the file write happens outside it.
       */
      public static void flush(KeyValueStore store) {
         Map<String, String> values = null;
         store.pendingSave.set(null);
         synchronized (store) {
            if (store.data.isMarked()) {
               values = store.data.getReference().toMap();
               store.data.set(store.data.getReference(), false);
            }
         }

         if (values != null) {
            store.outer().fileStore.writeKeyValues(store.outer().sessionId, values, store.internal);
         }
      }

      private UserMetadata outer() {
         return UserMetadata.this;
      }

      public final boolean put(String key, String value) {
         synchronized (this) {
            // A false result from the map means nothing changed, so no flush is queued and false
            // is returned.
            if (!this.data.getReference().put(key, value)) {
               return false;
            }

            this.data.set(this.data.getReference(), true);
         }

         Runnable flushTask = () -> flush(this);

         // only one flush is queued at a time
         while (!this.pendingSave.compareAndSet(null, flushTask)) {
            // If another task already holds pendingSave, that task will write the data marked
            // above, so this call returns without queueing; if the slot was emptied between the
            // failed compareAndSet and this check, the loop tries again.
            if (this.pendingSave.get() != null) {
               return true;
            }
         }

         // Reached only by the caller whose task won the slot.
         UserMetadata.this.workers.b.b(flushTask);
         return true;
      }
   }

   public UserMetadata(String sessionId, FileStore store, CrashlyticsWorkers workers) {
      this.sessionId = sessionId;
      this.fileStore = new MetadataFileStore(store);
      this.workers = workers;
   }

   /**
    * The mark is read and cleared under the userId lock, and the write happens outside it; when
    * nothing is marked, no file write occurs.
    */
   public static void flushUserId(UserMetadata metadata) {
      boolean changed = false;
      String id = null;
      synchronized (metadata.userId) {
         if (metadata.userId.isMarked()) {
            id = metadata.userId.getReference();
            metadata.userId.set(id, false);
            changed = true;
         }
      }

      if (changed) {
         metadata.fileStore.writeUserId(metadata.sessionId, id);
      }
   }

   public final Map<String, String> getCustomKeys() {
      return this.customKeys.data.getReference().toMap();
   }

   public final Map<String, String> getInternalKeys() {
      return this.internalKeys.data.getReference().toMap();
   }

   /**
    * Converts a snapshot of the rollouts into report entries in the same order, copying each
    * assignment's rollout id, variant id, parameter key, parameter value and template version.
    */
   public final ArrayList buildRollouts() {
      List<RolloutAssignment> assignments = this.rollouts.getItems();
      ArrayList reports = new ArrayList();

      for (int i = 0; i < assignments.size(); ++i) {
         RolloutAssignment assignment = assignments.get(i);
         CrashlyticsReport.e_2.d_2.e_3.a_2 builder = CrashlyticsReport.e_2.d_2.e_3.a();
         CrashlyticsReport.e_2.d_2.e_3.b_2.a_2 variantBuilder = CrashlyticsReport.e_2.d_2.e_3.b_2.a();
         variantBuilder.c(assignment.getRolloutId());
         variantBuilder.b(assignment.getVariantId());
         builder.d(variantBuilder.a());
         builder.b(assignment.getParameterKey());
         builder.c(assignment.getParameterValue());
         builder.e(assignment.getTemplateVersion());
         reports.add(builder.a());
      }

      return reports;
   }

   /**
    * Loads the saved custom keys, internal keys, user id and rollouts for sessionId. The user id
    * is set unmarked, and replaceWith fills the maps without touching their marks, so the loaded
    * state is not written straight back.
    */
   public static UserMetadata create(String sessionId, FileStore store, CrashlyticsWorkers workers) {
      MetadataFileStore metadataStore = new MetadataFileStore(store);
      UserMetadata metadata = new UserMetadata(sessionId, store, workers);
      metadata.customKeys.data.getReference().replaceWith(metadataStore.readKeyValues(sessionId, false));
      metadata.internalKeys.data.getReference().replaceWith(metadataStore.readKeyValues(sessionId, true));
      metadata.userId.set(metadataStore.readUserId(sessionId), false);
      metadata.rollouts.setItems(metadataStore.readRollouts(sessionId));
      return metadata;
   }

   public static String loadUserId(FileStore store, String sessionId) {
      return (new MetadataFileStore(store)).readUserId(sessionId);
   }

   /**
    * Writes the user id only when it is non-null, the given keys only when non-empty and the
    * rollouts only when non-empty, all under the given session id; internal keys are not written
    * here.
    */
   public static void writeAll(UserMetadata metadata, String sessionId, Map keys, List assignments) {
      MetadataFileStore store = metadata.fileStore;
      if (metadata.userId.getReference() != null) {
         store.writeUserId(sessionId, metadata.userId.getReference());
      }

      if (!keys.isEmpty()) {
         store.writeKeyValues(sessionId, keys, false);
      }

      if (!assignments.isEmpty()) {
         store.writeRollouts(sessionId, assignments);
      }

   }

   public final void setCustomKey(String key, String value) {
      this.customKeys.put(key, value);
   }

   /**
    * The keys and rollouts are copied before queueing, so the queued writeAll stores them as they
    * were at this call, under newSessionId.
    */
   public final void setSessionId(String newSessionId) {
      synchronized (this.sessionId) {
         this.sessionId = newSessionId;
         Map<String, String> keys = this.customKeys.data.getReference().toMap();
         List<RolloutAssignment> assignments = this.rollouts.getItems();
         this.workers.b.b(() -> writeAll(this, newSessionId, keys, assignments));
      }
   }

   public final void setUserId(String id) {
      // The id goes through KeyValueMap.truncate with 1024 before the comparison, so the stored
      // value and the compared value take the same form.
      String truncated = KeyValueMap.truncate(1024, id);
      synchronized (this.userId) {
         String current = this.userId.getReference();
         // Null-safe comparison: setting the same id again, or null twice, returns without marking
         // anything or queueing a write.
         if (truncated == null ? current == null : truncated.equals(current)) {
            return;
         }

         this.userId.set(truncated, true);
      }

      this.workers.b.b(() -> flushUserId(this));
   }

   public final void setVersionControlInfo(String info) {
      // Stored among the internal keys, so it uses the 8192 map and is written with internal set
      // to true.
      this.internalKeys.put("com.crashlytics.version-control-info", info);
   }
}
