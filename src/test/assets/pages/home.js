// Stand-in for a page's own script, which the script runtime runs.
