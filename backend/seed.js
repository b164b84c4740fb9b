// Seeds one AppXML row per refCode in seed.json, each pointing at its json as a Parse file.
const base = 'http://127.0.0.1:1337/parse';
const headers = {
  'X-Parse-Application-Id': 'YOUR_PARSE_APP_ID',
  'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'dev-master-key',
  'Content-Type': 'application/json',
};
const call = async (method, path, body) => {
  const r = await fetch(base + path, { method, headers, body: body && JSON.stringify(body) });
  if (!r.ok) throw new Error(method + ' ' + path + ': ' + r.status + ' ' + (await r.text()));
  const t = await r.text();
  return t ? JSON.parse(t) : {};
};

(async () => {
  const { results } = await call('GET', '/classes/AppXML?limit=1000');
  for (const row of results) {
    await call('DELETE', '/classes/AppXML/' + row.objectId);
    if (row.jsonFile) await call('DELETE', '/files/' + row.jsonFile.name).catch(() => {});
  }
  const seed = require('./seed.json');
  for (const [refCode, { tag, json }] of Object.entries(seed)) {
    const file = await call('POST', '/files/appxml_' + refCode + '.json', json);
    await call('POST', '/classes/AppXML', { refCode: Number(refCode), jsonChangeTag: tag, jsonFile: { __type: 'File', name: file.name } });
    console.log(refCode, tag, file.url);
  }
})().catch((e) => { console.error(e.message); process.exit(1); });
