"""Copies android-all for kotlinc's class path with android.annotation.Nullable renamed.

android-all is the framework as it runs, so its classes keep @android.annotation.Nullable, which
the SDK's compile-time android.jar leaves out; kotlinc would read findViewById and the like as
returning nullable types that the app's Kotlin code was never written for. javac and the tests use
the jar unchanged.
"""
import sys
import zipfile

OLD = b'Landroid/annotation/Nullable;'
NEW = b'Landroid/annotation/NullablX;'  # same length: the class files' constant pools stay valid

src, dst = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst + '.tmp', 'w', zipfile.ZIP_STORED) as zout:
    for info in zin.infolist():
        data = zin.read(info.filename)
        if info.filename.startswith('android/') and info.filename.endswith('.class'):
            data = data.replace(OLD, NEW)
        zout.writestr(info, data)
import os
os.replace(dst + '.tmp', dst)
