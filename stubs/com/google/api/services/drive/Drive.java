package com.google.api.services.drive;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Google Drive API client (google-api-services-drive), whose server can't be had
 * here: a small working replacement that keeps files in a local folder, named by the system
 * property "drive.stub.dir" (default: drive-stub under java.io.tmpdir). A file with id I and name N
 * is stored as I/N; I starts with its creation time in milliseconds. Only the calls the app makes.
 */
public class Drive {

    private final java.io.File mDir = new java.io.File(System.getProperty("drive.stub.dir",
            new java.io.File(System.getProperty("java.io.tmpdir"), "drive-stub").getPath()));

    private Drive() {
    }

    public Files files() {
        return new Files();
    }

    public static final class Builder {

        /**
         * Transport, JSON factory and credential are ignored; the real client sends its requests
         * to Drive's servers through them.
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                HttpRequestInitializer credential) {
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public Drive build() {
            return new Drive();
        }
    }

    public class Files {

        /**
         * Only the metadata's name is used; the real create also honours fields such as parents
         * and MIME type.
         */
        public Create create(File metadata, AbstractInputStreamContent content) {
            return new Create(metadata.getName(), content);
        }

        public List list() {
            return new List();
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public class Create {
            private final String mName;
            private final AbstractInputStreamContent mContent;

            Create(String name, AbstractInputStreamContent content) {
                mName = name;
                mContent = content;
            }

            /** Stores the content and gives the new file's metadata. */
            public File execute() throws IOException {
                long created = System.currentTimeMillis();
                String id = created + "-" + UUID.randomUUID();
                java.io.File folder = new java.io.File(mDir, id);
                if (!folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }
                java.io.File file = new java.io.File(folder, mName);
                try (OutputStream out = new FileOutputStream(file)) {
                    mContent.writeTo(out);
                } catch (IOException e) {
                    file.delete();
                    folder.delete();
                    throw e;
                }
                return new File().setId(id).setName(mName).setCreatedTime(new DateTime(created));
            }
        }

        public class List {

            /** Gives every stored file's metadata. */
            public FileList execute() {
                java.util.List<File> files = new ArrayList<>();
                java.io.File[] folders = mDir.listFiles();
                for (java.io.File folder : folders == null ? new java.io.File[0] : folders) {
                    String[] names = folder.list();
                    if (names != null && names.length == 1 && folder.getName().matches("\\d+-.*")) {
                        long created = Long.parseLong(folder.getName().split("-")[0]);
                        files.add(new File().setId(folder.getName()).setName(names[0])
                                .setCreatedTime(new DateTime(created)));
                    }
                }
                return new FileList().setFiles(files);
            }
        }

        public class Get {
            private final String mId;

            Get(String id) {
                mId = id;
            }

            /** Writes the stored content to out. */
            public void executeMediaAndDownloadTo(OutputStream out) throws IOException {
                java.io.File folder = new java.io.File(mDir, mId);
                String[] names = folder.list();
                // A missing id gives FileNotFoundException here, where the real client throws an
                // HTTP response exception for the 404.
                if (names == null || names.length != 1) {
                    throw new FileNotFoundException("No file " + mId);
                }
                new FileContent(null, new java.io.File(folder, names[0])).writeTo(out);
            }
        }
    }
}
