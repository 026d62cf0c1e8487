/*
 * Serializes work under a string name. All FileLock objects built with the same name in a process
 * share one ReentrantLock from a static map, and acquire can also hold an OS-level lock on
 * name.lck in a given directory so other processes are excluded too. acquire takes the in-process
 * lock first and then, if asked, the file lock; release closes the channel and then unlocks, so it
 * must run on the thread that acquired.
 */
package app.filelock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-scoped lock that optionally uses a lock file on disk and a process-wide {@link ReentrantLock}.
 * <p>
 * Notes:
 * - If {@code useLockFile} is false or {@code lockDir} is null, only the process-wide lock is used.
 * - The lock is released when the channel is closed.
 */
public final class FileLock {

    public static final LockCompanion companion = new LockCompanion();
    private static final HashMap<String, Lock> locksByName = new HashMap<>();
    private final boolean useLockFile;
    private final File lockFile;
    private final Lock lock;
    private FileChannel channel;

    public FileLock(String name, File lockDir, boolean useLockFile) {
        this.useLockFile = useLockFile;
        // The name cache gives cache.lck inside lockDir; without lockDir, a request for the file
        // lock only ends with channel left null.
        this.lockFile = (lockDir != null) ? new File(lockDir, name.concat(".lck")) : null;

        Lock lock;
        // Entries are never removed, so a name keeps the same lock for the life of the process.
        synchronized (locksByName) {
            Lock existing = locksByName.get(name);
            if (existing == null) {
                existing = new ReentrantLock();
                locksByName.put(name, existing);
            }
            lock = existing;
        }
        this.lock = lock;
    }

    public static void acquireDefault(FileLock fileLock) {
        fileLock.acquire(fileLock.useLockFile);
    }

    public final void acquire(boolean withLockFile) {
        lock.lock();
        if (withLockFile) {
            File lockFile = this.lockFile;
            try {
                if (lockFile != null) {
                    File parent = lockFile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }

                    FileChannel channel = new FileOutputStream(lockFile).getChannel();
                    channel.lock(); // blocks until acquired
                    this.channel = channel;
                } else {
                    throw new IOException("No lock directory was provided.");
                }
            } catch (IOException e) {
                this.channel = null;
            }
        }
    }

    public final void release() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException ignored) {
            // best-effort
        }
        lock.unlock();
    }

    public static final class LockCompanion {
        private LockCompanion() {
        }
    }
}
