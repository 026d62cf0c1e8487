package dependency;

/**
 * A dependency that may arrive after its users are built. Tasks given to
 * {@link #whenAvailable(Task)} run once it is there.
 */
public interface DeferredDependency<T> {

   /**
    * Work that needs the dependency; runs with a provider of it.
    */
   interface Task {
      void execute(DependencyProvider<?> provider);
   }

   /**
    * Runs the task as soon as the dependency is available: at once if it already is.
    */
   void whenAvailable(Task task);
}
