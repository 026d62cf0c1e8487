/*
 * Binds to the local OAuth token service and hands out access tokens once the binding settles. The
 * constructor starts binding and creates a one-count latch. onServiceConnected stores the token
 * manager and releases the latch, and a failed bind releases it at once. fetchToken and
 * withTokenManager wait on that latch before using the manager, and close unbinds and releases it
 * so waiters do not block. Android delivers the connect callback on the main thread, so waiting
 * calls must run on another thread.
 */
package jp.oblato.api.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;

import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.oauth.IOAuthTokenManager;
import jp.oblato.oauth.OAuthTokenManagerService;

public final class TokenManagerConnection implements Closeable {

    public static final int FLAGS = 0;

    private final Context context;
    private IOAuthTokenManager tokenManager;
    private CountDownLatch connectedLatch;

    private final ServiceConnection connection = new ServiceConnection() {

        /**
         * Establish a connection with the token service.
         */
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface turns the binder into a callable manager; counting down wakes threads
            // blocked in fetchToken or withTokenManager.
            TokenManagerConnection.this.tokenManager = IOAuthTokenManager.Stub.asInterface(service);
            if (TokenManagerConnection.this.connectedLatch != null) {
                TokenManagerConnection.this.connectedLatch.countDown();
            }
        }

        /**
         * This is called when the connection with the token service has been
         * unexpectedly disconnected.
         */
        @Override
        public final void onServiceDisconnected(ComponentName className) {
            // With the manager cleared and the latch already at zero, later fetchToken calls
            // return null at once.
            TokenManagerConnection.this.tokenManager = null;
            try {
                // Unbinding here stops the service from being reconnected; close then skips its
                // own unbind because the manager is null and the latch is zero.
                TokenManagerConnection.this.context.unbindService(this);
            } catch (Exception e) {
                Log.e("n", "failed to unbind service", e);
            }
        }
    };

    public TokenManagerConnection(Context context) {
        this.context = context;
        // A new instance has no manager yet, so the bind branch runs.
        if (this.tokenManager != null) {
            Log.e("n", "service connection already connected");
        } else {
            // The latch exists before bindService so the connect callback always finds it.
            this.connectedLatch = new CountDownLatch(1);
            boolean success = context.bindService(new Intent(context, OAuthTokenManagerService.class),
                    this.connection, Context.BIND_AUTO_CREATE);
            if (!success) {
                Log.e("n", "failed to bind service");
                // A failed bind releases waiters at once, and they then see a null manager.
                this.connectedLatch.countDown();
            }
        }
    }

    public static void withTokenManager(TokenManagerConnection tokenManagerConnection, TokenCallback tokenCallback) {
        try {
            // Blocks until the service connects, binding fails or close runs.
            tokenManagerConnection.connectedLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // On interrupt the flag is restored and the callback is never called.
            return;
        }

        // With no manager the callback is skipped and the caller gets no notice.
        if (tokenManagerConnection.tokenManager != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            final Runnable dummyTask = () -> deliver(tokenManagerConnection, tokenCallback);
            // deliver runs later on the main thread and reads tokenManager again then, so a close
            // in between hands the callback null.
            handler.post(dummyTask);
        }
    }

    public static void deliver(TokenManagerConnection tokenManagerConnection, TokenCallback tokenCallback) {
        tokenCallback.onConnected(tokenManagerConnection.tokenManager);
    }

    public interface TokenCallback {

        /**
         * {@link IOAuthTokenManager}を取得した旨を通知する
         *
         * @param tokenManager IOAuthTokenManagerStub
         */
        void onConnected(IOAuthTokenManager tokenManager);
    }

    //Disconnect
    @Override
    public final void close() {
        // Unbinds while connected or while the connection callback is still awaited. After a
        // disconnect, the connection callback has already unbound.
        if (this.tokenManager != null || this.connectedLatch.getCount() > 0) {
            try {
                this.context.unbindService(this.connection);
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; here it is only logged.
                Log.e("n", e.getMessage());
            }
        }

        this.tokenManager = null;
        // Releasing the latch wakes any thread still blocked in fetchToken or withTokenManager,
        // which then finds no manager.
        this.connectedLatch.countDown();
    }

    public final String fetchToken(boolean refreshToken, boolean disableCache) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException {
        if (this.tokenManager == null) {
            if (this.connectedLatch != null) {
                try {
                    // An interrupt restores the flag and falls through to the null check instead
                    // of waiting on.
                    this.connectedLatch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                throw new IllegalStateException("bindService() not called.");
            }
        }

        if (this.tokenManager == null) {
            // With no manager after waiting (bind failed, disconnected, closed or interrupted) the
            // caller gets null, not an exception.
            return null;
        }

        String token = null;
        try {
            // Both flags are passed straight to the service.
            token = this.tokenManager.getAccessToken(refreshToken, disableCache);
        } catch (RemoteException e) {
            // A binder failure becomes MixiApiNetworkException, without the original exception
            // attached.
            throw new MixiApiNetworkException("an error occurred while refreshing access token.");
        }

        if (token == null) {
            // A null token from the service is reported as an expired refresh token.
            throw new MixiApiInvalidRefreshTokenException("refresh token seem to be expired.");
        }
        return token;
    }
}
