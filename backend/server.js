// Local Parse backend for the app: parse-server on PostgreSQL, files on disk, placeholder images.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const url = 'http://127.0.0.1:1337/parse';
const server = new ParseServer({
  appId: 'YOUR_PARSE_APP_ID',
  masterKey: process.env.PARSE_MASTER_KEY || 'dev-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  serverURL: url,
  publicServerURL: url,
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'sixpack' }),
});

(async () => {
  await server.start();
  const app = express();
  app.use('/images', express.static(path.join(__dirname, 'images')));
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('parse-server on ' + url));
})();
