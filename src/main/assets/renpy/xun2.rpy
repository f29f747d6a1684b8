# Added by the launcher for games on Ren'Py 8 and newer (Python 3): turns on the console and skipping.
init 999 python:
    config.console = True
    config.allow_skipping = True
