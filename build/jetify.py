"""Points the old support-library names in AAR classes (ARouter, SmartRefreshLayout) at AndroidX:
rewrites the Utf8 entries of each class file's constant pool under the given folders."""
import pathlib, re, struct, sys

MAP = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/v4/app/': 'androidx/fragment/app/',
    'android/support/v4/content/': 'androidx/core/content/',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/': 'androidx/core/widget/',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
}
SIZES = {3: 4, 4: 4, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rename(match):
    name = match.group(0)
    for old in sorted(MAP, key=len, reverse=True):
        if name.startswith(old):
            return MAP[old] + name[len(old):]
    return name


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length].decode('utf-8', 'surrogatepass')
            text = re.sub(r'android/support/[A-Za-z0-9/_]+', rename, text).encode('utf-8', 'surrogatepass')
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            size = 8 if tag in (5, 6) else SIZES[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
            i += 1 if tag in (5, 6) else 0
        i += 1
    out.append(data[pos:])
    return b''.join(out)


for path in (p for folder in sys.argv[1:] for p in pathlib.Path(folder).rglob('*.class')):
    data = path.read_bytes()
    if b'android/support/' in data:
        path.write_bytes(jetify(data))
