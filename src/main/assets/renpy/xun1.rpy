# Added by the launcher for games on Ren'Py 7 and older (Python 2): turns on the console and skipping.
init 999 python:
    config.console = True
    config.allow_skipping = True
