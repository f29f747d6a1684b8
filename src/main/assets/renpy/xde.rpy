# Added by the launcher: turns on Ren'Py's developer mode.
init 999 python:
    config.developer = True
