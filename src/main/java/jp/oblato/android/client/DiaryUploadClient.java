/*
 * Posts diaries for the queued uploader service and sends a diary-created event through that same
 * service after each successful post. Both posting methods follow the same order: post first, then
 * send the event, then return the id the diary client gave back. The service is used twice: once
 * to build the API client and again as the event target.
 */
package jp.oblato.android.client;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.client.MixiDiaryApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.DiaryCreateEvent;

public final class DiaryUploadClient implements Closeable {
    private MixiDiaryApiClient diaryClient;
    private QueuedUploaderService uploaderService;

    /**
     * Any MixiApiAccountNotFoundException comes from building the API client, so a failed
     * constructor leaves no object to close.
     */
    public DiaryUploadClient(QueuedUploaderService uploaderService) throws MixiApiAccountNotFoundException {
        this.diaryClient = new MixiDiaryApiClient(MixiApiClientFactory.createDefault(uploaderService));
        this.uploaderService = uploaderService;
    }

    @Override
    public final void close() {
        // Closes only the diary client; the uploader service is not owned here and stays open.
        this.diaryClient.close();
    }

    /**
     * Posts the diary of the upload queue and announces it, as uploadDiary does.
     */
    public final String postDiary(String ownerId, String diaryId, MixiDiaryApiClient.PostParams params, List<File> attachments) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // If postDiary throws, the event below is skipped and the exception reaches the caller.
        // ownerId and diaryId are not passed on; only params and attachments reach the diary
        // client.
        String resourceId = this.diaryClient.postDiary(params, attachments);
        DiaryCreateEvent.send(this.uploaderService);
        return resourceId;
    }

    /**
     * This is the title, text and mode form of posting. It takes an ArrayList, while postDiary
     * takes any List.
     */
    public final String uploadDiary(String diaryTitle, String diaryText, MixiDiaryApiClient.DiaryMode mode, ArrayList<File> attachments) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        String resourceId = this.diaryClient.postDiary(diaryTitle, diaryText, mode, attachments);
        // The event is sent only after a post that returned without throwing, so a failed upload
        // never announces a diary.
        DiaryCreateEvent.send(this.uploaderService);
        return resourceId;
    }
}
