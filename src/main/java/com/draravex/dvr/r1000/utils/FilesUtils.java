/*
 * Static file helpers for the DVR app: deleting recordings and their .NMEA twins, clearing the
 * firmware directory, building FileProvider URIs and share intents, and storing small Gson maps.
 * Each JSON store is one line written by a serialize method and read back by its matching reader,
 * which returns an empty map for a missing, empty or malformed file. The per-device firmware maps
 * are keyed by DVR IP under the Settings firmware directory. Update methods read, put and rewrite
 * the whole file, and remove methods read, drop the key and rewrite. Most errors are printed or
 * logged rather than thrown.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FilesUtils {
    /**
     * Tasks submitted here run one at a time, in submission order, on a single background thread.
     */
    public static final Executor removeExecutor = Executors.newSingleThreadExecutor();

    /**
     * Deletes an item's files, then after a one-second pause reports the item's own ID and type to
     * callback. It blocks the calling thread for that second, and an interrupt throws
     * InterruptedException without calling back.
     */
    public static void removeFromSD(DvrListItem dvrFile, FileChangeCallback callback) throws InterruptedException {
        String path = "";
        if (dvrFile instanceof Trip) {
            ArrayList<String> pathsList = new ArrayList<>();
            for (DvrFile file : (((Trip) dvrFile).getFilesList())) {
                // only files from sources 0 and 2 are removed
                if (file.getFilesSource() == 0 || file.getFilesSource() == 2) {
                    String fileFullPath = file.getFullPath();
                    pathsList.add(fileFullPath);
                    // Example: /x/a.MP4 adds /x/a.MP4 and /x/a.NMEA. Each path needs a '.', since
                    // lastIndexOf gives -1 otherwise and substring throws.
                    pathsList.add(fileFullPath.substring(0, fileFullPath.lastIndexOf('.')) + ".NMEA");
                }
            }

            // Each entry is deleted along with its .NMEA twin; for /x/a.NMEA the twin is itself,
            // so that second delete just returns false. Delete results are ignored.
            for (String tripFileName : pathsList) {
                FilesUtils.removeFile(tripFileName);
                FilesUtils.removeFile(tripFileName.substring(0, tripFileName.lastIndexOf('.')) + ".NMEA");

            }
            /*А нужно ли помечать как удаленное?*/
            Thread.sleep(1000);

            // One callback for the whole trip, made even if some deletes failed.
            callback.onFileDeleteFromSD(dvrFile.getID(), dvrFile.getFileType());
            return;
        }
        // For an item that is not a Trip, DvrFile or Event, path stays empty and substring(0, -1)
        // below throws before any delete.
        if (dvrFile instanceof DvrFile) {
            path = dvrFile.getFullPath();
        } else if (dvrFile instanceof Event) {
            path = ((Event) dvrFile).getDvrFile().getFullPath();
        }
        FilesUtils.removeFile(path);
        FilesUtils.removeFile(path.substring(0, path.lastIndexOf('.')) + ".NMEA");

        /*А нужно ли помечать как удаленное?*/
        Thread.sleep(1000);
        callback.onFileDeleteFromSD(dvrFile.getID(), dvrFile.getFileType());
    }

    /**
     * Deletes only direct children of dirsPath/firmware, without recursion: a non-empty
     * subdirectory fails File.delete and is logged, like any other failed delete. A missing
     * directory or a failed listing does nothing.
     */
    public static void deleteFileFromFirmwareDir(final String dirsPath) {
        File firmwareDir = new File(dirsPath, "firmware");
        if (firmwareDir.isDirectory()) {
            String[] children = firmwareDir.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    File file = new File(firmwareDir, child);
                    final boolean deleteSuccess = file.delete();
                    if (!deleteSuccess) {
                        Log.e("FilesUtils", "Error delete file: " + file);
                    }
                }
            }
        }
    }

    /**
     * FileProvider throws IllegalArgumentException for a file outside the provider's configured
     * paths, which yields Uri.EMPTY instead. The authority literal must match the FileProvider the
     * app registers.
     */
    public static Uri getUriForFile(Context context, String path) {
        Uri uri;
        try {
            File file = new File(path);
            uri = FileProvider.getUriForFile(context, "com.draravex.dvr.r1000", file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            uri = Uri.EMPTY;
        }
        return uri;
    }

    /**
     * Replaces filesDir/downloads.tmp with the whole map as one JSON line; the leading slash in
     * the child name still resolves under filesDir. Integer keys are written as JSON strings, so
     * key 3 becomes "3".
     */
    public static synchronized void serializeDownloadsList(final String filesDir, final Map<Integer, List<Pair<String, String>>> downloadsList) {
        final Gson gson = new Gson();
        String json = gson.toJson(downloadsList);
        final File firmwareFile = new File(filesDir,"/downloads.tmp");
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(firmwareFile));
            writer.write(json);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the class lock with serializeDownloadsList, so a read and a write never overlap
     * within the process. A missing file returns an empty map silently; a malformed or unreadable
     * one logs and also returns empty.
     */
    public static synchronized HashMap<Integer, List<Pair<String, String>>> readDownloadsList(final String filesDir) {
        final HashMap<Integer, List<Pair<String, String>>> downloadList = new HashMap<>();
        Gson gson = new Gson();
        final Type hashMapType = new TypeToken<HashMap<Integer, List<Pair<String, String>>>>() {
        }.getType();
        try {
            final FileInputStream fis = new FileInputStream(new File(filesDir, "/downloads.tmp"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is parsed; an empty file gives a null line, which Gson turns
            // into a null map.
            HashMap<Integer, List<Pair<String, String>>> downloads = gson.fromJson(reader.readLine(), hashMapType);
            if (downloads != null) {
                downloadList.putAll(downloads);
            }
            reader.close();
        } catch (FileNotFoundException ignored) {
        } catch (JsonSyntaxException err) {
            Log.d("SERIALIZE_ERROR", "JsonSyntaxException");
        } catch (IOException e) {
            Log.d("SERIALIZE_ERROR", "IOException");
            e.printStackTrace();
        }
        return downloadList;
    }

    /**
     * Joins all lines with no separator, so lines "ab" and "cd" read as "abcd". A null file or a
     * read error gives the empty string.
     */
    public static String readNewFirmwareLink(File newFirmware) {
        String newFirmwareUrl = "";
        if (newFirmware == null) {
            Log.e("FilesUtils", "readNewFirmwareLink: newFirmware = null");
            return newFirmwareUrl;
        }
        try {
            final InputStream inputStream = new FileInputStream(newFirmware);
            final InputStreamReader reader = new InputStreamReader(inputStream);
            final BufferedReader bufReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            newFirmwareUrl = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFirmwareUrl;
    }

    /**
     * Reads one JSON line mapping DVR IP to a stored path, as written by updateFirmwareDataFile. A
     * missing file, a read error, an empty line or a cut line yields an empty map.
     */
    public static HashMap<String, String> getDataFromFile(final File firmwareDataFile) {
        final HashMap<String, String> filesData = new HashMap<>();
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        final Type hashMapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        try {
            final FileInputStream fis = new FileInputStream(firmwareDataFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            HashMap<String, String> dataFromFile = gson.fromJson(reader.readLine(), hashMapType);
            if (dataFromFile == null) {
                Log.e("FilesUtils", "Empty JSON");
                reader.close();
                return filesData;
            }
            filesData.putAll(dataFromFile);
            reader.close();
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return filesData;
    }

    public static void serializeFirmwareData(HashMap<String, String> filesData, File firmwareData) {
        // With HTML escaping off, characters such as '=' and '&' in stored values are written as
        // is, not as unicode escapes; the readers accept either form.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(filesData);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(firmwareData));
            writer.write(json);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the map, puts filePath under dvrIp and rewrites the whole file, replacing any entry
     * for that IP: {A=p1, B=p2} plus (A, p3) gives {A=p3, B=p2}. An unreadable or malformed file
     * reads as empty, so the rewrite then keeps only the new entry.
     */
    public static void updateFirmwareDataFile(String dvrIp, final String filePath, final String fileName) {
        // fileName is resolved under the directory Settings.getFirmwareDirPath returns for a null
        // context.
        final String firmwareDirsPath = Settings.getFirmwareDirPath(null);
        final File firmwareData = new File(firmwareDirsPath, fileName);
        final HashMap<String, String> filesData;

        if (firmwareData.exists()) {
            filesData = getDataFromFile(firmwareData);
        } else {
            filesData = new HashMap<>();
        }
        filesData.put(dvrIp, filePath);

        serializeFirmwareData(filesData, firmwareData);
    }

    /**
     * Same single-line JSON format as serializeFirmwareData, with Pair values.
     */
    public static void serializeDownloadedFirmwareData(HashMap<String, Pair<String, String>> firmwareData, File firmwareDataFile) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(firmwareData);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(firmwareDataFile));
            writer.write(json);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of getDataFromFile for Pair values: a missing file, a read error, an empty line
     * or malformed JSON yields an empty map.
     */
    public static HashMap<String, Pair<String, String>> getDownloadedFirmwareDataFromFile(final File firmwareDataFile) {
        final HashMap<String, Pair<String, String>> filesData = new HashMap<>();
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        final Type hashMapType = new TypeToken<HashMap<String, Pair<String, String>>>() {
        }.getType();
        try {
            final FileInputStream fis = new FileInputStream(firmwareDataFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            HashMap<String, Pair<String, String>> dataFromFile = gson.fromJson(reader.readLine(), hashMapType);
            if (dataFromFile == null) {
                Log.e("FilesUtils", "Empty JSON");
                reader.close();
                return filesData;
            }
            filesData.putAll(dataFromFile);
            reader.close();
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return filesData;
    }

    public static void updateDownloadedFirmwareDataFile(String dvrIp, final Pair<String, String> fileData, final String fileName) {
        final String firmwareDirsPath = Settings.getFirmwareDirPath(null);
        final File firmwareData = new File(firmwareDirsPath, fileName);
        final HashMap<String, Pair<String, String>> filesData;

        // Reads inline what getDownloadedFirmwareDataFromFile reads; a read or parse error leaves
        // filesData empty, so the rewrite below holds only dvrIp's entry.
        if (firmwareData.exists()) {
            filesData = new HashMap<>();
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();

            final Type hashMapType = new TypeToken<HashMap<String, Pair<String, String>>>() {
            }.getType();
            try {
                final FileInputStream fis = new FileInputStream(firmwareData);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                HashMap<String, Pair<String, String>> dataFromFile = gson.fromJson(reader.readLine(), hashMapType);
                if (dataFromFile != null) {
                    filesData.putAll(dataFromFile);
                }
                reader.close();
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            filesData = new HashMap<>();
        }
        // Replaces any earlier Pair stored for this dvrIp.
        filesData.put(dvrIp, fileData);

        serializeDownloadedFirmwareData(filesData, firmwareData);

    }

    /**
     * Unlike the update methods, it has no exists check; a missing file reads as an empty map, so
     * the rewrite creates the file holding {}.
     */
    public static void removeFromDataFile(String dvrIp, String fileName) {
        final String firmwareDirsPath = Settings.getFirmwareDirPath(null);
        final File firmwareData = new File(firmwareDirsPath, fileName);

        /* Получаем данные из файла:
            - если файла нет, то создается пустой словарь
            - если файл существует, то словарь содержит данные
         */
        final HashMap<String, String> filesData = getDataFromFile(firmwareData);

        /* Удаляем запись с ip нашего устройства */
        filesData.remove(dvrIp);

        /* Всегда записываем данные в файл, но теперь без записи
         *  firmwareUrl, устройство которого было удалено
         */
        serializeFirmwareData(filesData, firmwareData);
    }

    /**
     * Same steps as removeFromDataFile for the Pair-valued file; an IP that is not present still
     * leads to a rewrite of the same entries.
     */
    public static void removeFromDownloadedFirmwareDataFile(String dvrIp, String fileName) {
        final String firmwareDirsPath = Settings.getFirmwareDirPath(null);
        final File firmwareData = new File(firmwareDirsPath, fileName);

        /* Получаем данные из файла:
            - если файла нет, то создается пустой словарь
            - если файл существует, то словарь содержит данные
         */
        final HashMap<String, Pair<String, String>> filesData = getDownloadedFirmwareDataFromFile(firmwareData);

        /* Удаляем запись с ip нашего устройства */
        filesData.remove(dvrIp);

        /* Всегда записываем данные в файл, но теперь без записи
         *  устройства, которое было удалено
         */
        serializeDownloadedFirmwareData(filesData, firmwareData);
    }

    /**
     * Writes only into a new file: createNewFile returns false when the file exists, so an
     * existing link stays as is and an error is logged. A missing parent directory makes
     * createNewFile throw an IOException, which is printed.
     */
    public static void serializeManualLink(String stringLink, String filePath) {
        File manualLinkFile = new File(filePath);
        try {
            boolean createSuccess = manualLinkFile.createNewFile();
            if (!createSuccess) {
                Log.e("FilesUtils", "Error create file: " + manualLinkFile);
                return;
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(manualLinkFile));
            writer.write(stringLink);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * File.delete returns false for a missing file or a non-empty directory.
     */
    public static boolean removeFile(String path) {
        return new File(path).delete();
    }

    /**
     * Overwrites localPath with just the last path segment of the file's full path and a newline,
     * e.g. /sd/v/b.MP4 gives b.MP4.
     */
    public static void saveDvrFileData(String localPath, DvrFile dvrFile) {
        File fileInfoJson = new File(localPath);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileInfoJson));
            File sourceFile = new File(dvrFile.getFullPath());
            String sourceFileName = sourceFile.getName();
            writer.write(sourceFileName + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share chooser chosen by getFileType: a normal-type item must be a Trip and shares
     * all its files, photo and event types share one file, and any other type must be a DvrFile. A
     * class that does not fit its type throws ClassCastException.
     */
    public static void shareTrips(Context context, DvrListItem trip) {

        // file types: 3 - trip, 6 - photo, 4 - event
        if (trip.getFileType() == DvrFile.FILE_TYPE_NORMAL) {
            // A path that cannot be resolved still adds Uri.EMPTY to the list.
            ArrayList<Uri> uris = new ArrayList<>();
            for (DvrFile file : (((Trip) trip).getFilesList())) {
                Uri uri = getUriForFile(context, file.getFullPath());
                uris.add(uri);
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // setFlags replaces any other flags; the read grant lets the receiving app open these
            // content URIs.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_trip));
            context.startActivity(chooser);
        } else if (trip.getFileType() == DvrFile.FILE_TYPE_PHOTO) {
            Uri uri = getUriForFile(context, ((DvrFile) trip).getFullPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The data URI matches EXTRA_STREAM, and its image MIME type narrows the chooser's
            // targets.
            intent.setDataAndType(uri, "image/*");

            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_photo));
            context.startActivity(chooser);
        } else if (trip.getFileType() == DvrFile.FILE_TYPE_EVENT) {
            Uri uri = getUriForFile(context, ((Event) trip).getDvrFile().getFullPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setDataAndType(uri, "video/*");

            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_trip));
            context.startActivity(chooser);
        } else {
            Uri uri = getUriForFile(context, ((DvrFile) trip).getFullPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setDataAndType(uri, "video/*");

            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_trip));
            context.startActivity(chooser);
        }
    }
}
