-- The caller-location database filesc, built by core/DBhelper: one statement per line.
-- main: Indian mobile series by circle and operator; getCLoc.getCodeIndia looks up the first five
-- digits of a national number in column Column<fifth digit>.
CREATE TABLE "main" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "TelecomCircle" TEXT, "Operators" TEXT, "Column0" TEXT, "Column1" TEXT, "Column2" TEXT, "Column3" TEXT, "Column4" TEXT, "Column5" TEXT, "Column6" TEXT, "Column7" TEXT, "Column8" TEXT, "Column9" TEXT);
