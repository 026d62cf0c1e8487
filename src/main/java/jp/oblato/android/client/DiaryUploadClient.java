package jp.oblato.android.client;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.client.MixiDiaryApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.DiaryCreateEvent;

public final class DiaryUploadClient implements Closeable {
    private MixiDiaryApiClient diaryClient;
    private QueuedUploaderService uploaderService;

    public DiaryUploadClient(QueuedUploaderService uploaderService) {
        this.diaryClient = new MixiDiaryApiClient(MixiApiClientFactory.createDefault(uploaderService));
        this.uploaderService = uploaderService;
    }

    @Override
    public final void close() {
        this.diaryClient.close();
    }

    public final String uploadDiary(String diaryTitle, String diaryText, MixiDiaryApiClient.DiaryMode mode, ArrayList<File> attachments) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        String resourceId = this.diaryClient.postDiary(diaryTitle, diaryText, mode, attachments);
        DiaryCreateEvent.send(this.uploaderService);
        return resourceId;
    }
}
