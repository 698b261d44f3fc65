-- Creation script of the PostgreSQL database, run by the program on an empty database
-- (DataLogicSystem.getInitScript() + "-create.sql"). Statements end with ";" at the end of a line;
-- text with semicolons or quotes is written between $$ ... $$.

-- == tables ==

-- == end tables ==

-- == data: shell (application, roles, people, menu, configuration resources) ==

-- == end data: shell ==

-- == data: sales (printer templates, keyboard, payments, scripts) ==

-- == end data: sales ==

-- == data: back office ==

-- == end data: back office ==

-- == data: reports ==

-- == end data: reports ==

-- == data: fiscal and devices ==

-- == end data: fiscal and devices ==

-- == data: afip ==

-- == end data: afip ==

-- == data: payments ==

-- == end data: payments ==

-- == data: transmissions and monitor ==

-- == end data: transmissions and monitor ==
