package ru.velrefen.helpers;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import ru.velrefen.App;

/**
 * Address forms for the flavours, and file names of attachments. An address is a comma-separated
 * list such as "обл. Московская, г. Москва, ул. Ленина, д. 1".
 */
public final class StringsHelper {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");

    private StringsHelper() {
    }

    /** The whole address. */
    public static String getLasAddress(String address) {
        return address.trim();
    }

    /** The address without its region and city. */
    public static String getMetaAddress(String address) {
        return withoutParts(address, "обл.", "г.");
    }

    /** Street and house only: the address without its region, city and flat. */
    public static String getSajvaAddress(String address) {
        return withoutParts(address, "обл.", "г.", "кв.");
    }

    public static String getAddressWithoutCity(String address) {
        return withoutParts(address, "г.");
    }

    private static String withoutParts(String address, String... prefixes) {
        List<String> kept = new ArrayList<>();
        for (String part : address.split(",")) {
            String trimmed = part.trim();
            boolean dropped = false;
            for (String prefix : prefixes) {
                dropped |= trimmed.startsWith(prefix);
            }
            if (!dropped && !trimmed.isEmpty()) {
                kept.add(trimmed);
            }
        }
        return TextUtils.join(", ", kept);
    }

    /** By the type the content resolver gives, else by the extension. */
    public static boolean fileIsImage(Uri uri) {
        String type = App.getContext().getContentResolver().getType(uri);
        if (type != null) {
            return type.startsWith("image/");
        }
        return IMAGE_EXTENSIONS.contains(getExtension(uri));
    }

    /** A random name that keeps the extension of the file behind uri. */
    public static String generateRandomFileName(Uri uri) {
        String extension = getExtension(uri);
        return UUID.randomUUID() + (extension.isEmpty() ? "" : "." + extension);
    }

    private static String getExtension(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
