package fr.zenberel.modules.common.expansion;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Supplies the licensing key, salt and alarm receiver that the Play expansion downloader needs to
 * fetch the main OBB file.
 */
public class ExpansionDownloaderService extends DownloaderService {

    // You should make the next lines part of the secure resource within your APK
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    // You should also modify this salt
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The downloader schedules retries through this receiver, so it must stay the receiver
        // declared for this service.
        return ExpansionAlarmReceiver.class.getName();
    }
}
