-- Folders on the shared storage that belong to an app (pkg), path relative to the storage root.
-- residual: the app's own folder, left behind when the app is removed.
-- cache: a folder holding only the app's cache, safe to empty while the app is installed.
CREATE TABLE residual (pkg TEXT NOT NULL, path TEXT NOT NULL, desc TEXT NOT NULL);
CREATE TABLE cache (pkg TEXT NOT NULL, path TEXT NOT NULL, desc TEXT NOT NULL);
INSERT INTO residual VALUES ('com.tencent.mm', 'tencent/MicroMsg', 'WeChat');
INSERT INTO residual VALUES ('com.whatsapp', 'WhatsApp', 'WhatsApp');
INSERT INTO residual VALUES ('org.telegram.messenger', 'Telegram', 'Telegram');
INSERT INTO residual VALUES ('com.viber.voip', 'viber', 'Viber');
INSERT INTO residual VALUES ('com.UCMobile.intl', 'UCDownloads', 'UC Browser');
INSERT INTO cache VALUES ('com.tencent.mm', 'tencent/MicroMsg/xlog', 'Log files');
INSERT INTO cache VALUES ('com.whatsapp', 'WhatsApp/.Shared', 'Shared files');
INSERT INTO cache VALUES ('org.telegram.messenger', 'Telegram/Telegram Images', 'Image cache');
INSERT INTO cache VALUES ('com.viber.voip', 'viber/.thumbnails', 'Thumbnails');
INSERT INTO cache VALUES ('com.UCMobile.intl', 'UCDownloads/cache', 'Download cache');
