"""Rewrites an unpacked AAR's res/ into the forms that aapt 1 reads: <item type="id"> for <id>,
@+id for forward id references in layouts, no format on android: attrs, and each attr once per
declare-styleable."""
import pathlib, re, sys

for path in pathlib.Path(sys.argv[1]).glob('res/*/*.xml'):
    text = original = path.read_text(encoding='utf-8')
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    if path.parent.name.startswith('layout'):
        text = text.replace('="@id/', '="@+id/')
    if path.parent.name.startswith('values'):
        def dedupe(match):
            seen = set()
            def once(attr):
                name = re.search(r'name="([^"]*)"', attr.group(0)).group(1)
                if name in seen:
                    return ''
                seen.add(name)
                return attr.group(0)
            return re.sub(r'<attr name="[^"]*"\s*/>', once, match.group(0))
        text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    if text != original:
        path.write_text(text, encoding='utf-8')
