{"appName":"Gobang","versionCode":"{versionCode}","versionName":"1.1","apkUrl":"{base}/apps/gobang/gobang.apk","changeLog":"Stand-in update: a newer build of Gobang.","updateTips":"New version 1.1"}
